package com.tordarix.dua.filetable;

import java.util.Map;

/**
 * The export types of the file list views.
 */
public class FileListExportType {

	public static final int TEXT = 1;
	public static final int CSV = 2;
	public static final int PNG = 3;

	/** The file dialog filter of each type. */
	public static final Map<Integer, String> EXTENSIONS = Map.of(TEXT, "*.txt", CSV, "*.csv", PNG, "*.png");
}
