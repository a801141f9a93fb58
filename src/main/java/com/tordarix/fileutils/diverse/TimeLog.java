package com.tordarix.fileutils.diverse;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sums the time spent in each named step. A step may be started and stopped many times.
 */
public class TimeLog {

	private final Map<String, Long> mapStart = new HashMap<String, Long>();
	private final Map<String, Long> mapSum = new LinkedHashMap<String, Long>();

	public void start(String name) {
		mapStart.put(name, System.nanoTime());
		mapSum.putIfAbsent(name, 0L);
	}

	public void stop(String name) {
		Long start = mapStart.remove(name);
		if (start != null) {
			mapSum.put(name, mapSum.get(name) + System.nanoTime() - start);
		}
	}

	/**
	 * Prints each step with its summed time in milliseconds, in the order the steps were first
	 * started.
	 */
	public void print() {
		StringBuilder sb = new StringBuilder("TimeLog");
		for (Map.Entry<String, Long> entry : mapSum.entrySet()) {
			sb.append(' ').append(entry.getKey()).append('=').append(entry.getValue() / 1000000).append("ms");
		}
		System.out.println(sb);
	}
}
