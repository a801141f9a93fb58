package com.tordarix.fileutils;

import java.io.File;

/**
 * A found file: its folder, name, size and time of the last change.
 */
public class CLFile {

	private final String folder;
	private final String name;
	private final long size;
	private final long lastModified;

	public CLFile(File file) {
		// The absolute parent path, which FileUtils.getFolderList splits into the tree's segments.
		folder = file.getAbsoluteFile().getParent();
		name = file.getName();
		size = file.length();
		lastModified = file.lastModified();
	}

	public String getFolder() {
		return folder;
	}

	public String getName() {
		return name;
	}

	public long getSize() {
		return size;
	}

	public long getLastModified() {
		return lastModified;
	}

	public String getPath() {
		return new File(folder, name).getPath();
	}
}
