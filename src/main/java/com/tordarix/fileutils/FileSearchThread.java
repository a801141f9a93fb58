package com.tordarix.fileutils;

import com.tordarix.callback.Function;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Walks the folders of a FileCriteria and all their subfolders on its own thread. Found files go
 * to the action in batches. goodFinish is called when the walk ends without being stopped.
 */
public class FileSearchThread {

	/** A batch is handed on when it holds this many files, or at the next progress report. */
	private static final int BATCH_SIZE = 1000;
	/**
	 * Progress is reported at most this often. ProgressLog hides its bar 500 ms after the last
	 * report, so this must stay well below that.
	 */
	private static final long REPORT_MS = 200;

	private final AListFileAction action;
	private final Function goodFinish;
	private volatile boolean stopped;
	private List<CLFile> batch = new ArrayList<CLFile>();
	private long lastReport;
	private int max;
	private int current;

	public FileSearchThread(AListFileAction action, Function goodFinish) {
		this.action = action;
		this.goodFinish = goodFinish;
	}

	public void start(final FileCriteria fileCriteria) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				search(fileCriteria);
			}
		}, "FileSearchThread");
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Ends the walk at the next file. No further batch is handed on and goodFinish is not called.
	 */
	public void stop() {
		stopped = true;
	}

	private void search(FileCriteria fileCriteria) {
		// The progress counts the entries directly in the searched folders.
		List<File> tops = new ArrayList<File>();
		for (String path : fileCriteria.getPaths()) {
			File[] files = new File(path).listFiles();
			if (files != null) {
				tops.addAll(Arrays.asList(files));
			}
		}
		max = tops.size();
		EventLog.progress(max, 1, 0);
		for (File top : tops) {
			walk(top);
			current++;
		}
		flush();
		if (!stopped) {
			EventLog.progress(max, 1, max);
			goodFinish.execute();
		}
	}

	/**
	 * Symbolic links are skipped, so a link to a parent folder can't loop and no file is counted
	 * twice.
	 */
	private void walk(File file) {
		if (stopped || Files.isSymbolicLink(file.toPath())) {
			return;
		}
		report(file.getParent());
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					walk(f);
				}
			}
		} else {
			batch.add(new CLFile(file));
			if (batch.size() >= BATCH_SIZE) {
				flush();
			}
		}
	}

	private void report(String folder) {
		long now = System.currentTimeMillis();
		if (now - lastReport < REPORT_MS) {
			return;
		}
		lastReport = now;
		flush();
		EventLog.progress(max, 1, current);
		EventLog.eventLog(folder, true);
	}

	private void flush() {
		if (batch.isEmpty() || stopped) {
			return;
		}
		action.action(batch);
		batch = new ArrayList<CLFile>();
	}
}
