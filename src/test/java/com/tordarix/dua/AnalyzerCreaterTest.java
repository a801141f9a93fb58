/*
 * Drives the analyzer page the way a user would, inside one shell that is built once for the whole
 * class. Each test writes files into a temporary folder, puts its path in the folder text and
 * clicks the start button, then pumps the SWT display until the button reads "Start analyze"
 * again. It then reads the results from the tree map, the file list table and its exports. The
 * tests share static UI state (the shell, AnalyzerCreater's static fields and FileUtils.sizeType),
 * so tearDown puts the size unit and the selected view back after each test. One test drives
 * FileSearchThread directly to check how it behaves when stopped during its first batch.
 */
package com.tordarix.dua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tordarix.dua.filetable.FileListExportType;
import com.tordarix.fileutils.AListFileAction;
import com.tordarix.fileutils.CLFile;
import com.tordarix.fileutils.FileCriteria;
import com.tordarix.fileutils.FileSearchThread;
import com.tordarix.fileutils.diverse.FileUtils;
import com.tordarix.prog.ProgInfo;
import com.tordarix.prog.ProgressLog;
import com.tordarix.swt.TextLink;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AnalyzerCreaterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static Shell shell;

	@BeforeClass
	public static void setUpClass() {
		// The US locale fixes the number grouping that the expected strings hold, such as "3,072
		// KB".
		Locale.setDefault(Locale.US);
		// A priced build, so the start shows no promo window.
		ProgInfo.INST = new ProgInfo("Test", "1", new TextLink("site", "http://localhost/"), "t", "http://localhost/", true, "", null, 0, "", "");
		// ProgressLog.create reads ProgInfo.INST, as AboutCreaterTest shows, so INST is assigned
		// before any page is built; scan later checks this bar's status bar.
		shell = new Shell(Display.getDefault());
		shell.setLayout(new GridLayout(1, false));
		AnalyzerCreater.create(shell).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		ProgressLog.create(shell);
		// The shell is never opened, so an explicit size and a layout pass give the tree, table
		// and map real bounds.
		shell.setSize(800, 600);
		shell.layout(true, true);
	}

	@After
	public void tearDown() {
		// sizeUnitMenuRedrawsTheTree switches the unit to KB through the menu, so the default
		// setting is restored here.
		FileUtils.sizeType = -1;
		// Other tests leave "Top 100 big files" or "This folder map" selected, and
		// exportItemsFollowTheView expects to start in the "This folder" view.
		click(findButton(shell, "This folder"));
	}

	/**
	 * Writes size zero bytes, so a file's length equals size, and the expected folder totals are
	 * sums of these sizes.
	 */
	private File file(String path, int size) throws Exception {
		File f = new File(tmp.getRoot(), path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), new byte[size]);
		return f;
	}

	/** Browses the temporary folder and presses "Start analyze" until the controls return. */
	private TreeItem scan() throws Exception {
		AnalyzerCreater.folderText.setText(tmp.getRoot().getPath());
		// The click switches the button to "Stop" at once, while the search itself reports back
		// through display events.
		click(AnalyzerCreater.startButton);
		assertEquals("Stop", AnalyzerCreater.startButton.getText());
		long end = System.currentTimeMillis() + 10000;
		// Events are dispatched here until the button text returns; sleeping 5 ms when the queue
		// is empty avoids a busy spin, and the 10 s limit makes the assertions fail instead of
		// hanging.
		while (!"Start analyze".equals(AnalyzerCreater.startButton.getText()) && System.currentTimeMillis() < end) {
			if (!Display.getDefault().readAndDispatch()) {
				Thread.sleep(5);
			}
		}
		assertFalse(ProgressLog.statusBar.getVisible());
		return node("");
	}

	private TreeItem node(String path) {
		// mapTree is keyed by folder path plus a trailing separator, so node("a") looks up the
		// temp root path followed by "/a/" on Unix.
		return TreeStatic.mapTree.get(new File(tmp.getRoot(), path).getPath() + File.separator);
	}

	private static void click(Button button) {
		// notifyListeners alone leaves the radio state unchanged, and the handlers read the
		// selection, so it is set first.
		button.setSelection(true);
		button.notifyListeners(SWT.Selection, new Event());
	}

	private static Button findButton(Composite parent, String text) {
		return find(parent, Button.class, text);
	}

	/** The first control of the type under parent, a button also by the start of its text. */
	private static <T extends Control> T find(Composite parent, Class<T> type, String text) {
		for (Control c : parent.getChildren()) {
			// A null text matches any control of the type; a non-null text casts to Button, so it
			// only suits button lookups. The match is by prefix, so "Size:" finds "Size: KB", and
			// "This folder" also matches "This folder map", in which case the earlier one in child
			// order wins.
			if (type.isInstance(c) && (text == null || ((Button)c).getText().startsWith(text))) {
				return type.cast(c);
			}
			// The search is depth-first, so a match inside an earlier child beats a later sibling.
			T found = c instanceof Composite ? find((Composite)c, type, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String[][] showFileList(String view, TreeItem item) {
		// The view radio is chosen first, then a tree selection event reloads the table for that
		// folder.
		click(findButton(shell, view));
		AnalyzerCreater.tree.setSelection(item);
		AnalyzerCreater.tree.notifyListeners(SWT.Selection, new Event());
		Table table = find(shell, Table.class, null);
		String[][] rows = new String[table.getItemCount()][];
		for (int i = 0; i < rows.length; i++) {
			TableItem ti = table.getItem(i);
			// Columns 0, 1 and 3 are name, size and folder (the CSV header below names column 2
			// "Modified"), so the time-dependent column is skipped.
			rows[i] = new String[] { ti.getText(0), ti.getText(1), ti.getText(3) };
		}
		return rows;
	}

	private static String export(int type) throws Exception {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		AnalyzerCreater.fileListTableCreator.export(type, os);
		return os.toString(StandardCharsets.UTF_8);
	}

	@Test
	public void scanFillsTreeWithSizesAndCountsPerFolder() throws Exception {
		file("f", 5);
		file("a/f", 10);
		file("a/b/f", 20);
		file("c/f", 3);

		TreeItem root = scan();

		// Each row is {total size, own size, total count}: the root has 5 + 10 + 20 + 3 = 38 bytes
		// over 4 files, of which 5 bytes are directly in it; "a" has 10 + 20 = 30 over 2 files.
		long[][] expected = { { 38, 5, 4 }, { 30, 10, 2 }, { 20, 20, 1 }, { 3, 3, 1 } };
		String[] paths = { "", "a", "a/b", "c" };
		for (int i = 0; i < paths.length; i++) {
			TreeItemData data = (TreeItemData)node(paths[i]).getData();
			assertArrayEquals(paths[i], expected[i], new long[] { data.getTotalSize(), data.getSize(), data.getTotalCount() });
		}
		// The root's children are "a" and "c"; columns 1 and 3 show its total size and file count.
		assertEquals(2, root.getItemCount());
		assertEquals("38 B", root.getText(1));
		assertEquals("4", root.getText(3));
		// the folders above the searched one hold the totals too
		assertEquals(38, ((TreeItemData)root.getParentItem().getData()).getTotalSize());
	}

	@Test
	public void stopEndsTheSearchWithoutFinish() throws Exception {
		// Gives the search far more entries than a single file, so the stop call arrives while
		// work is left.
		for (int i = 0; i < 2500; i++) {
			file("d/" + i, 0);
		}
		// A one-element array lets the anonymous action reach the thread created in the same
		// statement.
		final FileSearchThread[] search = new FileSearchThread[1];
		final AtomicInteger batches = new AtomicInteger();
		final AtomicBoolean finished = new AtomicBoolean();
		final CountDownLatch firstBatch = new CountDownLatch(1);
		search[0] = new FileSearchThread(new AListFileAction() {
			@Override
			public void action(List<CLFile> files) {
				batches.incrementAndGet();
				// stop is called from inside the batch callback, before the latch is released.
				search[0].stop();
				firstBatch.countDown();
			}
		}, () -> finished.set(true));
		FileCriteria criteria = new FileCriteria();
		criteria.addPath(tmp.getRoot().getPath());
		search[0].start(criteria);

		assertTrue(firstBatch.await(10, TimeUnit.SECONDS));
		// The grace period gives any late batch or finish callback time to show up before the
		// counts are checked.
		Thread.sleep(500);
		assertEquals(1, batches.get());
		assertFalse(finished.get());
	}

	@Test
	public void fileListViewsShowAndExportTheSelectedFolder() throws Exception {
		file("top.txt", 5);
		// The files a/1 to a/105 have sizes 1 to 105 bytes, and top.txt sits directly in the root.
		for (int i = 1; i <= 105; i++) {
			file("a/" + i, i);
		}
		TreeItem root = scan();

		String[][] rows = showFileList("This folder", root);
		// "This folder" lists only the files directly in the selected folder, so of all 106 files
		// only top.txt appears.
		assertEquals(1, rows.length);
		assertArrayEquals(new String[] { "top.txt", "5 B", tmp.getRoot().getPath() }, rows[0]);
		// The text export has no header and separates fields with tabs, while the CSV export
		// quotes each field and starts with a header line.
		String[] lines = export(FileListExportType.TEXT).split(System.lineSeparator());
		assertEquals(1, lines.length);
		assertTrue(lines[0].startsWith("top.txt\t5 B\t"));
		lines = export(FileListExportType.CSV).split(System.lineSeparator());
		assertEquals("\"Name\",\"Size\",\"Modified\",\"Folder\"", lines[0]);
		assertTrue(lines[1].startsWith("\"top.txt\",\"5 B\",\""));

		rows = showFileList("Top 100 big files", root);
		// The top list covers subfolders and is sorted by size descending: the first row is "105"
		// and the hundredth is 105 - 99 = 6.
		assertEquals(100, rows.length);
		assertEquals("105", rows[0][0]);
		assertEquals(node("a").getData(), TreeStatic.mapTree.get(rows[0][2] + File.separator).getData());
		assertEquals("6", rows[99][0]);

		click(findButton(shell, "This folder map"));
		// The map is drawn for the root by an explicit update before its PNG export; ImageIO
		// returning non-null shows that the bytes form a readable image.
		AnalyzerCreater.fileListTableCreator.update(root);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		AnalyzerCreater.fileListTableCreator.export(FileListExportType.PNG, os);
		assertNotNull(ImageIO.read(new ByteArrayInputStream(os.toByteArray())));
	}

	@Test
	public void exportItemsFollowTheView() {
		MenuItem[] items = findButton(shell, "Export").getMenu().getItems();
		// The enabled state of the items is set when the menu's Show event fires, so the event is
		// sent by hand before the items are read.
		items[0].getParent().notifyListeners(SWT.Show, new Event());
		assertEquals("[true, true, false]", enabled(items));

		click(findButton(shell, "This folder map"));
		items[0].getParent().notifyListeners(SWT.Show, new Event());
		assertEquals("[false, false, true]", enabled(items));

		// the radio that loses the selection fires too and keeps the new view
		Button thisFolder = findButton(shell, "This folder");
		// Clearing the selection and firing imitates the radio that loses the selection when
		// another one is chosen.
		thisFolder.setSelection(false);
		thisFolder.notifyListeners(SWT.Selection, new Event());
		items[0].getParent().notifyListeners(SWT.Show, new Event());
		assertEquals("[false, false, true]", enabled(items));
	}

	private static String enabled(MenuItem[] items) {
		List<Boolean> list = new ArrayList<Boolean>();
		for (MenuItem mi : items) {
			list.add(mi.getEnabled());
		}
		return list.toString();
	}

	@Test
	public void sizeUnitMenuRedrawsTheTree() throws Exception {
		// 3 << 20 is 3,145,728 bytes, shown as "3 MB"; in KB it is 3 * 1024 = 3072, grouped as
		// "3,072 KB".
		file("f", 3 << 20);
		TreeItem root = scan();
		assertEquals("3 MB", root.getText(1));

		Button button = findButton(shell, "Size:");
		for (MenuItem mi : button.getMenu().getItems()) {
			if (mi.getText().equals("KB")) {
				mi.notifyListeners(SWT.Selection, new Event());
			}
		}
		assertEquals("Size: KB", button.getText());
		assertEquals("3,072 KB", root.getText(1));
	}
}
