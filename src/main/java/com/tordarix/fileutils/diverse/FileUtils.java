package com.tordarix.fileutils.diverse;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileUtils {

	/** The size units, each 1024 times the one before. */
	public static final String[] SIZE_UNITS = { "B", "KB", "MB", "GB" };
	/** The unit that readableFileSize uses: an index into SIZE_UNITS, or -1 for automatic. */
	public static int sizeType = -1;

	/**
	 * Splits a folder path into its segments at '\' and '/': "C:\a" gives "C:", "a" and "/home/a"
	 * gives "", "home", "a". A UNC path keeps "\\server" as its first segment.
	 */
	public static List<String> getFolderList(String folder) {
		List<String> result = new ArrayList<String>(Arrays.asList(folder.split("[\\\\/]")));
		if (folder.startsWith("\\\\") && result.size() > 2) {
			// "\\server\a" splits into "", "", "server", "a"
			result.subList(0, 2).clear();
			result.set(0, "\\\\" + result.get(0));
		}
		if (result.isEmpty()) {
			// "/" alone
			result.add("");
		}
		return result;
	}

	/**
	 * The size in the unit of sizeType, with at most one decimal. The automatic unit is the largest
	 * one that keeps the number at 1 or more.
	 */
	public static String readableFileSize(long size) {
		int unit = sizeType;
		if (unit < 0) {
			unit = 0;
			while (unit < SIZE_UNITS.length - 1 && size >= 1L << (10 * (unit + 1))) {
				unit++;
			}
		}
		return new DecimalFormat("#,##0.#").format(size / (double)(1L << (10 * unit))) + " " + SIZE_UNITS[unit];
	}
}
