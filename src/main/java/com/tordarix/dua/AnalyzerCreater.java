/*
 * Builds an SWT disk-usage view with three parts: a toolbar to pick a folder and start or stop a
 * scan, a folder tree with total size, own size and file count columns, and a switchable file-list
 * panel that can export its contents. All widgets and state sit in static fields, so create must
 * run before any other method is used. Starting a scan clears the tree, the file list and
 * TreeStatic's maps, then runs a FileSearchThread on the chosen path. addFiles groups a batch of
 * files by folder, finds or creates each path's tree nodes through TreeStatic.mapTree, and adds
 * the batch's size and count to every ancestor. Tree selection, the size-type menu and the radio
 * buttons all end in updateFileList, which passes the selected tree item to the current list
 * creator.
 */
package com.tordarix.dua;

import com.tordarix.callback.FuncionGet;
import com.tordarix.callback.Function;
import com.tordarix.diverse.FileMenuHelper;
import com.tordarix.dua.filetable.FileListExportType;
import com.tordarix.dua.filetable.FileListMapCreator;
import com.tordarix.dua.filetable.FileListTableCreatorThisFolder;
import com.tordarix.dua.filetable.FileListTableCreatorTop100;
import com.tordarix.dua.filetable.IFileListCreator;
import com.tordarix.dua.img.IImgDUA;
import com.tordarix.fileutils.AListFileAction;
import com.tordarix.fileutils.CLFile;
import com.tordarix.fileutils.FileCriteria;
import com.tordarix.fileutils.FileSearchThread;
import com.tordarix.fileutils.diverse.FileUtils;
import com.tordarix.fileutils.diverse.StringUtils;
import com.tordarix.fileutils.diverse.TimeLog;
import com.tordarix.prog.ProgressLog;
import com.tordarix.prog.controls.ButtonMenu;
import com.tordarix.prog.controls.ButtonMenuSizeType;
import com.tordarix.prog.controls.IFuncIsEnable;
import com.tordarix.prog.promo.PromoCreater;
import com.tordarix.swt.ImageUtils;
import com.tordarix.swt.MFDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

public class AnalyzerCreater {
	
	static Text folderText;
	/**
	 * Replaced on every start; the start button calls stop on it while a scan is running.
	 */
	public static FileSearchThread fileSearchThread;
	static Button startButton;
	private static Button addButton;
	static Tree tree;
	/**
	 * The active file-list view; the radio buttons swap it, and its class decides which radio
	 * starts selected.
	 */
	static IFileListCreator fileListTableCreator = FileListTableCreatorThisFolder.INST;
	private static Image imgFolder;
	private static Image imgDisk;
	private static Image imgNet;
	private static Composite compFile;

	/**
	 * The icons are loaded first because setTreeIcon reads them whenever a node's text is set. The
	 * tree sits above the file list in a vertical sash and is given a minimum height of 150.
	 */
	public static Composite create(Composite parent) {
		imgFolder = ImageUtils.load(parent.getDisplay(), IImgDUA.class, "folder.png");
		imgDisk = ImageUtils.load(parent.getDisplay(), IImgDUA.class, "disk.png");
		imgNet = ImageUtils.load(parent.getDisplay(), IImgDUA.class, "net.png");
		Composite comp = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout(1, false);
		comp.setLayout(gl);
		
		// Toolbar
		Composite compToolbar = createToolbar(comp);
		GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		compToolbar.setLayoutData(gd);
		
		// Tree and folder and file list
		SashForm sashFormTreeFolderFileList = new SashForm(comp, SWT.VERTICAL);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		sashFormTreeFolderFileList.setLayoutData(gd);
		// tree
		Composite compTreeFolder = createTreeFolder(sashFormTreeFolderFileList);
		gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.minimumHeight = 150;
		gd.heightHint = gd.minimumHeight;
		compTreeFolder.setLayoutData(gd);
		// files
		Composite compFileList = createFileList(sashFormTreeFolderFileList);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.horizontalSpan = 0;
		compFileList.setLayoutData(gd);
		
		return comp;
	}

	/**
	 * The status bar's visibility doubles as the running flag: the start button reads it to choose
	 * between stopping and starting.
	 */
	static void controlsForStart(boolean start) {
		ProgressLog.statusBar.setVisible(start);
		startButton.setText(start ? "Stop" : "Start analyze");
		folderText.setEnabled(!start);
		addButton.setEnabled(!start);
	}

	private static Composite createToolbar(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout(2, false);
		comp.setLayout(gl);
		
		// LEFT
		Composite compToolbarLeft = createToolbarLeft(comp);
		GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		compToolbarLeft.setLayoutData(gd);
		
		// RIGHT
		Composite compToolbarRight = createToolbarRight(comp);
		gd = new GridData(SWT.FILL, SWT.NONE, false, false);
		compToolbarRight.setLayoutData(gd);
		
		return comp;
	}
	
	private static Composite createToolbarLeft(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		RowLayout rl = new RowLayout();
		rl.marginBottom = 0;
		comp.setLayout(rl);
		
		// FOLDER
		folderText = new Text(comp, SWT.BORDER | SWT.SINGLE);
		folderText.setLayoutData(new RowData(150, -1));
		// The field is never enabled for typing, so a path can only come from the Browse dialog.
		folderText.setEnabled(false);
		
		// FOLDER BROWSE BUTTON
		addButton = new Button(comp, SWT.PUSH);
		addButton.setText("Browse...");
		addButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				DirectoryDialog dd = new DirectoryDialog(folderText.getShell());
				dd.setMessage("Select a folder");
				// open returns null when the dialog is cancelled, which leaves the previous path
				// in place.
				String dir = dd.open();
				if (dir != null) {
					folderText.setText(dir);
				}
			}
		});
		
		// START BUTTON
		startButton = new Button(comp, SWT.PUSH);
		startButton.setText("Start analyze");
		startButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// A visible status bar means a scan is running, so this click stops the thread and
				// restores the controls without starting another scan.
				if (ProgressLog.statusBar.isVisible()) {
					fileSearchThread.stop();
					controlsForStart(false);
					System.out.println("Stop button");
					return;
				}
				PromoCreater.create();
				System.out.println("Start button");
				// The check runs before controlsForStart and the clearing steps, so an empty path
				// leaves the previous results untouched.
				if (StringUtils.isEmpty(folderText.getText())) {
					MFDialog.inform(folderText.getShell(), "You need to browse a folder");
					return;
				}

				controlsForStart(true);
				
				// All three are cleared together. If only the tree were cleared, mapTree would
				// still return items that removeAll had disposed, and addFiles would try to attach
				// new folders to them.
				tree.removeAll();
				fileListTableCreator.removeAll();
				TreeStatic.clear();
				
				Function goodFinish = new Function() {
					@Override
					public void execute() {
						// asyncExec queues the finishing work on the UI thread, whichever thread
						// calls execute.
						Display.getDefault().asyncExec(new FinishTaskRunnable(this));
					}
				};
				AListFileAction addToResult = new AddToResultAction(this);
				// The search thread is given the result action for found files and the finish
				// callback.
				fileSearchThread = new FileSearchThread(addToResult, goodFinish);
				FileCriteria fileCriteria = new FileCriteria();
				fileCriteria.addPath(folderText.getText());
				fileSearchThread.start(fileCriteria);
			}

		});
		
		return comp;
	}

	private static Composite createToolbarRight(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		RowLayout rl = new RowLayout();
		rl.marginBottom = 0;
		comp.setLayout(rl);

		// SIZE TYPE BUTTON
		Function funcItemClick = new Function() {
			@Override
			public void execute() {
				// After a size-type choice, this rerenders the file list and then the size texts
				// of every tree node.
				updateFileList();
				setAllNodeText();
			}
		};
		new ButtonMenuSizeType(comp, funcItemClick);
		
		return comp;
	}

	private static Composite createTreeFolder(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout(1, false);
		comp.setLayout(gl);
		
		tree = new Tree(comp, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		tree.setLayoutData(gd);
		tree.setHeaderVisible(true);
		
		// Folder
		TreeColumn column = new TreeColumn(tree, SWT.NONE);
		column.setWidth(300);
		column.setText("Folder");
		// Size
		column = new TreeColumn(tree, SWT.NONE);
		column.setWidth(100);
		column.setText("Size");
		// Size only this folder
		column = new TreeColumn(tree, SWT.NONE);
		column.setWidth(150);
		column.setText("Size (only this folder)");
		// File count
		column = new TreeColumn(tree, SWT.NONE);
		column.setWidth(80);
		column.setText("File count");
		
        tree.addListener(SWT.Selection, new Listener() {
          public void handleEvent(Event event) {
        	  // Every selection change rebuilds the file list for the newly selected folder.
        	  updateFileList();
          }
        });
        
		tree.addTreeListener(new TreeListener() {
			@Override
			public void treeExpanded(TreeEvent e) {
			}
			@Override
			public void treeCollapsed(TreeEvent e) {
			}
		});

		// The context menu's file actions use the selected node's full folder path, or null when
		// nothing is selected.
		FileMenuHelper.addFileItems(tree, true, new FuncionGet<String>() {
				@Override
				public String get() {
					// With no selection there is no item to read, so null is returned.
					if (tree.getSelectionCount() < 1)
						return null;
					TreeItemData data = (TreeItemData)tree.getSelection()[0].getData();
					return data.getFolder();
				}
			});

		return comp;
	}

	/**
	 * Chooses the icon from the node's text. A two-character drive name such as "C:" gets the disk
	 * icon, text starting with two backslashes gets the network icon, and anything else, including
	 * empty text, gets the folder icon.
	 */
	private static void setTreeIcon(TreeItem ti) {
		
		Image img = imgFolder;
		String text = ti.getText();
		if (!StringUtils.isEmpty(text)) {
			if (text.length() == 2 && text.charAt(1) == ':')
				img = imgDisk;
			else if (text.startsWith("\\\\"))
				img = imgNet;
		}
		ti.setImage(img);
	}

	private static Composite createFileList(Composite parent) {
		Composite compFileList = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout(1, false);
		compFileList.setLayout(gl);

		// Radio
		Composite compTop = new Composite(compFileList, SWT.NONE);
		gl = new GridLayout(2, false);
		compTop.setLayout(gl);
		Composite compLeft = new Composite(compTop, SWT.NONE);
		GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		gd.horizontalSpan = 0;
		compLeft.setLayoutData(gd);
		RowLayout rl = new RowLayout();
		rl.marginBottom = 0;
		compLeft.setLayout(rl);
		// Each radio button is bound to one creator instance, and selecting it makes that instance
		// the active view.
		createRadioFileList(compLeft, "This folder", FileListTableCreatorThisFolder.INST);
		createRadioFileList(compLeft, "Top 100 big files", FileListTableCreatorTop100.INST);
		createRadioFileList(compLeft, "This folder map", FileListMapCreator.INST);
		
		// Export
		Composite compRight = new Composite(compTop, SWT.NONE);
		GridData gdRight = new GridData(SWT.FILL, SWT.NONE, false, false);
		gdRight.horizontalSpan = 0;
		compRight.setLayoutData(gdRight);
		RowLayout rlRight = new RowLayout();
		rlRight.marginBottom = 0;
		compRight.setLayout(rlRight);
		// Each export item is enabled only if the current creator allows the export type stored in
		// the item's data.
		IFuncIsEnable funcIsEnable = new IFuncIsEnable() {
			@Override
			public boolean isEnabled(Object data) {
				return fileListTableCreator.isAllowExportType((Integer)data);
			}
		};
		List<ButtonMenu.ButtonMenuItem> listButtonMenuItem = new ArrayList<ButtonMenu.ButtonMenuItem>();
		ButtonMenu.ButtonMenuItem bmi = new ButtonMenu.ButtonMenuItem("Text file", 
				funcIsEnable, 
				new Function() {
			@Override
			public void execute() {
				exportFileList(FileListExportType.TEXT);
			}
		});
		bmi.data = FileListExportType.TEXT;
		listButtonMenuItem.add(bmi);
		bmi = new ButtonMenu.ButtonMenuItem("CSV (Excel)", 
				funcIsEnable, 
				new Function() {
			@Override
			public void execute() {
				exportFileList(FileListExportType.CSV);
			}
		});
		bmi.data = FileListExportType.CSV;
		listButtonMenuItem.add(bmi);
		bmi = new ButtonMenu.ButtonMenuItem("PNG (image)", 
				funcIsEnable, 
				new Function() {
			@Override
			public void execute() {
				exportFileList(FileListExportType.PNG);
			}
		});
		bmi.data = FileListExportType.PNG;
		listButtonMenuItem.add(bmi);
		new ButtonMenu(compRight, "Export", listButtonMenuItem, null);
		
		
		// Files
		compFile = new Composite(compFileList, SWT.NONE);
		gl = new GridLayout(1, false);
		compFile.setLayout(gl);

		GridData gdFile = new GridData(SWT.FILL, SWT.FILL, true, true);
		gdFile.horizontalSpan = 0;
		compFile.setLayoutData(gdFile);

		// The initial view is built into compFile, and later radio switches rebuild into the same
		// composite.
		fileListTableCreator.create(compFile);
		
		return compFileList;
	}

	/**
	 * Writes the current file list in the given type to a file the user picks. Cancelling the
	 * dialog gives no name and nothing is written. A failure is shown to the user.
	 */
	private static void exportFileList(int type) {
		FileDialog fd = new FileDialog(compFile.getShell(), SWT.SAVE);
	    fd.setText("Save as");
	    // The dialog filter shows only the extension registered for the chosen export type.
	    String[] filterExt = { FileListExportType.EXTENSIONS.get(type) };
	    fd.setFilterExtensions(filterExt);
	    String fileName = fd.open();
	    if (StringUtils.isEmpty(fileName))
	    	return;
	    try {
	    	// The stream is closed in the finally block even when the export throws. The outer
	    	// catch also covers an open or close failure and reports it in a dialog.
	    	BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(fileName));
	    	try {
	    		fileListTableCreator.export(type, os);

	    	} finally {
	    		os.close();
	    	}
	    } catch (Throwable e) {
	    	e.printStackTrace();
	    	MFDialog.error(compFile.getShell(), "Export failed: " + e.getMessage());
	    }
	}

	private static void createRadioFileList(Composite compRadio, String text, IFileListCreator inst) {
		Button button = new Button(compRadio, SWT.RADIO);
		button.setText(text);
		// The class is compared rather than the instance, so whichever radio matches the current
		// creator's class starts selected.
		button.setSelection(inst.getClass().equals(fileListTableCreator.getClass()));
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// The radio that loses the selection fires too and changes nothing.
				if (!button.getSelection()) {
					return;
				}
				// The old view's controls are disposed before the new view builds into the same
				// compFile, so the two views never share the composite.
				fileListTableCreator.dispose();
				fileListTableCreator = inst;
				fileListTableCreator.create(compFile);
				updateFileList();
			}
		});
	}
	
	/**
	 * Adds one batch of found files to the tree. It expects the tree to exist and the TreeStatic
	 * maps to match it. Redraw stays off for the whole batch and is restored in finally, even when
	 * an exception is thrown.
	 */
	static void addFiles(List<CLFile> sourceList) {
		tree.setRedraw(false);
		try {
			TimeLog timeLog = new TimeLog();
			timeLog.start("all");
			
			timeLog.start("map1");
			// set pridavam po folderech do velke mapy
			Map<String, List<CLFile>> map = new HashMap<String, List<CLFile>>();
			for (CLFile f : sourceList) {
				List<CLFile> list = map.get(f.getFolder());
				if (list == null) {
					list = new ArrayList<CLFile>();
					map.put(f.getFolder(), list);
				}
				list.add(f);
			}
			timeLog.stop("map1");
			
			Set<TreeItem> setItem = new HashSet<TreeItem>();
			timeLog.start("putToTree");
			for (Map.Entry<String, List<CLFile>> entry : map.entrySet()) {
				timeLog.start("getFolderlist");
				List<String> folderList = FileUtils.getFolderList(entry.getKey());
				timeLog.stop("getFolderlist");
				TreeItem treeItem = null;
				StringBuilder sb = new StringBuilder();
				// The key grows one part at a time and always ends with the separator. For
				// example, the parts "C:" and "data" with a backslash separator give the keys
				// "C:\" and then "C:\data\".
				for (String folder : folderList) {
					sb.append(folder).append(File.separatorChar);
					String fullFolder = sb.toString(); // full cesta 
					if (TreeStatic.mapTree.get(fullFolder) == null) {
						// Neexistuje
						timeLog.start("new TreeItem");
						// The first missing part with no known ancestor becomes a top-level item.
						// Later missing parts become children of the item from the previous step.
						if (treeItem == null) {
							treeItem = new TreeItem(tree, SWT.NONE);
						} else {
							treeItem = new TreeItem(treeItem, SWT.NONE);
						}
						timeLog.stop("new TreeItem");
						treeItem.setText(0, folder); // nazev folderu
						treeItem.setData(new TreeItemData(fullFolder)); // full cesta 
						TreeStatic.mapTree.put(fullFolder, treeItem);
					} else {
						// Uz existuje
						treeItem = TreeStatic.mapTree.get(fullFolder);
					}
				}
				
				// The batch's files are attached to the deepest node, which is the folder the
				// files were grouped under.
				TreeItemData data = (treeItem.getData() == null) ? new TreeItemData(entry.getKey()) : (TreeItemData)treeItem.getData();
				data.addToList(entry.getValue());
				treeItem.setData(data);
				
				// This folder and parents
				timeLog.start("parentRecalc");
				// The batch's byte sum and file count are added to every ancestor's totals, but
				// not to the node itself, which is changed only through addToList. For example,
				// files of 10, 20 and 30 bytes in C:\a\b add 60 bytes and 3 files to both C:\a\
				// and C:\.
				long addSize = 0;
				for (CLFile f : entry.getValue()) {
					addSize += f.getSize();
				}
				// Parent lookups go through TreeStatic's cache instead of asking the widget each
				// time.
				TreeItem parentItem = TreeStatic.getParent(treeItem);
				while (parentItem != null) {
					timeLog.start("getData");
					TreeItemData parentData = (TreeItemData)parentItem.getData();
					timeLog.stop("getData");
					parentData.setTotalSize(parentData.getTotalSize() + addSize);
					parentData.setTotalCount(parentData.getTotalCount() + entry.getValue().size());
					// Ancestors are collected in a set, so a parent shared by many folders in the
					// batch is rerendered only once after the loop.
					setItem.add(parentItem);
					timeLog.start("parentItem.getParentItem");
					parentItem = TreeStatic.getParent(parentItem);
					timeLog.stop("parentItem.getParentItem");
				}
				timeLog.stop("parentRecalc");
				
				// The deepest node is rerendered right away, while ancestors wait until every
				// folder in the batch has been added.
				setNodeText(treeItem);
			}

			timeLog.start("setNodeText");
			for (TreeItem item : setItem)
				setNodeText(item);
			timeLog.stop("setNodeText");
			timeLog.stop("putToTree");
			timeLog.stop("all");
			timeLog.print();
		} finally {
			tree.setRedraw(true);
		}
	}

	/**
	 * Column 1 shows the total size, column 2 the folder's own size, and column 3 the total file
	 * count. The icon is refreshed from the folder name in column 0.
	 */
	private static void setNodeText(TreeItem treeItem) {
		TreeItemData data = (TreeItemData)treeItem.getData();
		treeItem.setText(1, FileUtils.readableFileSize(data.getTotalSize()));
		treeItem.setText(2, FileUtils.readableFileSize(data.getSize()));
		treeItem.setText(3, data.getTotalCount() + "");
		
		setTreeIcon(treeItem);
	}
	

	private static void updateFileList() {
		TimeLog timeLog = new TimeLog();
		timeLog.start("updateFileList");
		// The first selected item is passed to the current creator, or null when the tree has no
		// selection.
		fileListTableCreator.update(tree.getSelectionCount() < 1 ? null : tree.getSelection()[0]);
		timeLog.stop("updateFileList");
		timeLog.print();
	}

	/**
	 * Rewrites every node's texts after a display setting changes, with redraw off for the rewrite
	 * and restored in finally.
	 */
	private static void setAllNodeText() {
		tree.setRedraw(false);
		try {
			List<TreeItem> list = new ArrayList<TreeItem>();
			getFullList(list);
			for (TreeItem treeItem : list) {
				setNodeText(treeItem);
			}
		} finally {
			tree.setRedraw(true);
		}
	}

	/**
	 * Vrátí celou dlouhou strom struktury TreeItem do jednorozměrného listu.
	 * 
	 * @param result výsledek
	 */
	public static void getFullList(List<TreeItem> result) {
		getFullList(tree.getItems(), result);
	}

	/**
	 * Vrátí celou dlouhou strom struktury TreeItem do jednorozměrného listu.
	 * 
	 * @param treeItems
	 * @param result výsledek
	 */
	public static void getFullList(TreeItem[] treeItems, List<TreeItem> result) {
		// Depth-first and pre-order: each item is added before its children. For example, a root A
		// with child B and grandchild C gives the list A, B, C.
		for (TreeItem treeItem : treeItems) {
			result.add(treeItem);
			getFullList(treeItem.getItems(), result);
		}
	}

}
