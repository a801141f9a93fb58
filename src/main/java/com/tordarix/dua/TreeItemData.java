package com.tordarix.dua;

import com.tordarix.fileutils.CLFile;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of one folder node: its own files and sizes, and the totals with all subfolders.
 */
public class TreeItemData {

	private final String folder;
	private final List<CLFile> list = new ArrayList<CLFile>();
	private long size;
	private long totalSize;
	private int totalCount;

	public TreeItemData(String folder) {
		this.folder = folder;
	}

	/**
	 * Adds files of this folder. Their bytes count to the own size and the total size, and their
	 * number to the total count. The ancestors are updated by the caller.
	 */
	public void addToList(List<CLFile> files) {
		list.addAll(files);
		long bytes = 0;
		for (CLFile f : files) {
			bytes += f.getSize();
		}
		size += bytes;
		totalSize += bytes;
		totalCount += files.size();
	}

	public String getFolder() {
		return folder;
	}

	public List<CLFile> getList() {
		return list;
	}

	public long getSize() {
		return size;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
