/*
 * Merges the files of every item that getFullList collects from the selected item and sorts them
 * by size, largest first. Only the first 100 are kept.
 */
package com.tordarix.dua.filetable;

import com.tordarix.dua.AnalyzerCreater;
import com.tordarix.dua.TreeItemData;
import com.tordarix.fileutils.CLFile;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.widgets.TreeItem;

/**
 * Lists the 100 largest files of the selected folder and all its subfolders, largest first.
 */
public class FileListTableCreatorTop100 extends AFileListTableCreator {

	public static final FileListTableCreatorTop100 INST = new FileListTableCreatorTop100();

	private static final int LIMIT = 100;

	@Override
	protected List<CLFile> getFiles(TreeItem treeItem) {
		List<TreeItem> items = new ArrayList<TreeItem>();
		AnalyzerCreater.getFullList(new TreeItem[] { treeItem }, items);
		List<CLFile> result = new ArrayList<CLFile>();
		for (TreeItem item : items) {
			result.addAll(((TreeItemData)item.getData()).getList());
		}
		result.sort(Comparator.comparingLong(CLFile::getSize).reversed());
		// With 250 files, this returns a view of the first 100 entries of the new sorted list.
		return result.size() > LIMIT ? result.subList(0, LIMIT) : result;
	}
}
