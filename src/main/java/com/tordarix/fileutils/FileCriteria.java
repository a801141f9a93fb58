package com.tordarix.fileutils;

import java.util.ArrayList;
import java.util.List;

/**
 * What a file search walks: the folders added here and all their subfolders.
 */
public class FileCriteria {

	private final List<String> paths = new ArrayList<String>();

	public void addPath(String path) {
		paths.add(path);
	}

	public List<String> getPaths() {
		return paths;
	}
}
