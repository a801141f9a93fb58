package com.tordarix.dua.filetable;

import java.io.OutputStream;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;

/**
 * A view of the files of the folder selected in the tree. Only one view is built at a time.
 */
public interface IFileListCreator {

	void create(Composite parent);

	void dispose();

	void removeAll();

	/**
	 * Shows the folder of the tree item; null clears the view.
	 */
	void update(TreeItem treeItem);

	/**
	 * Whether the view can be exported in the type of FileListExportType.
	 */
	boolean isAllowExportType(int type);

	void export(int type, OutputStream os) throws Exception;
}
