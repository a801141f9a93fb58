/*
 * Lists only the selected folder's own files, in the order the search added them, using the node's
 * list itself.
 */
package com.tordarix.dua.filetable;

import com.tordarix.dua.TreeItemData;
import com.tordarix.fileutils.CLFile;

import java.util.List;

import org.eclipse.swt.widgets.TreeItem;

/**
 * Lists the files of the selected folder itself.
 */
public class FileListTableCreatorThisFolder extends AFileListTableCreator {

	public static final FileListTableCreatorThisFolder INST = new FileListTableCreatorThisFolder();

	@Override
	protected List<CLFile> getFiles(TreeItem treeItem) {
		return ((TreeItemData)treeItem.getData()).getList();
	}
}
