/*
 * Shows one table row per file that a subclass picks for the selected tree item. The files field
 * holds those files in the same order as the rows, so a row's selection index maps straight to its
 * file for the pop-up menu and for export. update clears both the table and the list, then refills
 * them. Export writes the rows currently shown, using getRow for both the table and the written
 * lines, so the two always match.
 */
package com.tordarix.dua.filetable;

import com.tordarix.callback.FuncionGet;
import com.tordarix.diverse.FileMenuHelper;
import com.tordarix.fileutils.CLFile;
import com.tordarix.fileutils.diverse.FileUtils;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TreeItem;

/**
 * A table of files with their name, size, time of change and folder. It exports as text (one line
 * per row, tab between the cells) and as CSV (header row, quoted fields). The subclasses choose
 * which files of the selected folder are listed.
 */
public abstract class AFileListTableCreator implements IFileListCreator {

	private static final String[] COLUMNS = { "Name", "Size", "Modified", "Folder" };
	private static final int[] WIDTHS = { 250, 100, 130, 400 };
	/** Used on the UI thread only. */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * The table rows and the files list are kept in step, index by index, so a row's index finds
	 * its file.
	 */
	private Table table;
	private List<CLFile> files = new ArrayList<CLFile>();

	/**
	 * The files to list for the folder of the tree item, in the order shown.
	 */
	protected abstract List<CLFile> getFiles(TreeItem treeItem);

	@Override
	public void create(Composite parent) {
		table = new Table(parent, SWT.BORDER | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		table.setHeaderVisible(true);
		for (int i = 0; i < COLUMNS.length; i++) {
			TableColumn column = new TableColumn(table, SWT.NONE);
			column.setText(COLUMNS[i]);
			column.setWidth(WIDTHS[i]);
		}
		FileMenuHelper.addFileItems(table, false, new FuncionGet<String>() {
			@Override
			public String get() {
				int index = table.getSelectionIndex();
				// With no row selected the index is -1, so this returns null and the menu item
				// does nothing.
				return index < 0 ? null : files.get(index).getPath();
			}
		});
		parent.layout();
	}

	@Override
	public void dispose() {
		table.dispose();
	}

	@Override
	public void removeAll() {
		table.removeAll();
		// A new list is assigned rather than calling clear, because files may be the folder node's
		// own list, and clearing it would erase that folder's data.
		files = new ArrayList<CLFile>();
	}

	@Override
	public void update(TreeItem treeItem) {
		removeAll();
		if (treeItem == null) {
			return;
		}
		files = getFiles(treeItem);
		for (CLFile f : files) {
			new TableItem(table, SWT.NONE).setText(getRow(f));
		}
	}

	private String[] getRow(CLFile f) {
		String modified = dateFormat.format(new Date(f.getLastModified()));
		return new String[] { f.getName(), FileUtils.readableFileSize(f.getSize()), modified, f.getFolder() };
	}

	@Override
	public boolean isAllowExportType(int type) {
		return type == FileListExportType.TEXT || type == FileListExportType.CSV;
	}

	@Override
	public void export(int type, OutputStream os) throws Exception {
		// The writer is flushed but never closed, so os stays open for the caller to close.
		Writer w = new OutputStreamWriter(os, StandardCharsets.UTF_8);
		boolean csv = type == FileListExportType.CSV;
		if (csv) {
			w.write(toLine(COLUMNS, true));
		}
		for (CLFile f : files) {
			w.write(toLine(getRow(f), csv));
		}
		w.flush();
	}

	private static String toLine(String[] cells, boolean csv) {
		StringBuilder sb = new StringBuilder();
		for (String cell : cells) {
			if (sb.length() > 0) {
				sb.append(csv ? ',' : '\t');
			}
			// In CSV each cell is quoted and inner quotes are doubled: a"b becomes "a""b". In text
			// mode cells are written unchanged.
			sb.append(csv ? '"' + cell.replace("\"", "\"\"") + '"' : cell);
		}
		return sb.append(System.lineSeparator()).toString();
	}
}
