/*
 * Builds the program's window: a tab folder holding the disk usage, PDF protect and About pages,
 * with the progress bar from ProgressLog below it. Each page's control is made by its creator with
 * the tab folder as parent and then attached to a tab. ProgInfo.INST and PromoInfo.INST are set
 * before any control exists, because the window title already reads ProgInfo.INST. The event loop
 * runs until the window is closed. After that, any running search is stopped and the display is
 * disposed before the process exits.
 */
package com.tordarix;

import com.tordarix.dua.AnalyzerCreater;
import com.tordarix.pr.pdf.PdfProtectCreater;
import com.tordarix.prog.AboutCreater;
import com.tordarix.prog.ProgInfo;
import com.tordarix.prog.ProgressLog;
import com.tordarix.prog.promo.PromoInfo;
import com.tordarix.swt.TextLink;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * The program's start: the window with the analyzer, PDF protect and About pages above the bottom
 * bar.
 */
public class Main {

	public static void main(String[] args) {
		// A free build: the About page shows the promo group.
		ProgInfo.INST = new ProgInfo("Disk Usage Analyzer", "1.0", new TextLink("example.com", "https://example.com/"),
				"dua", "https://example.com/order", false, "", null, 0,
				"https://example.com/facebook", "https://example.com/twitter");
		PromoInfo.INST = new PromoInfo("Duplicate File Finder", new TextLink("example.com/finder", "https://example.com/finder"));

		Display display = new Display();
		Shell shell = new Shell(display);
		// The title is the full program name from the ProgInfo set just above.
		shell.setText(ProgInfo.INST.getFullName());
		shell.setLayout(new GridLayout(1, false));

		TabFolder tabFolder = new TabFolder(shell, SWT.NONE);
		tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		addTab(tabFolder, "Disk usage", AnalyzerCreater.create(tabFolder));
		addTab(tabFolder, "PDF protect", PdfProtectCreater.create(tabFolder));
		addTab(tabFolder, "About", AboutCreater.create(tabFolder));
		ProgressLog.create(shell);

		shell.setSize(900, 700);
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// The search thread is only stopped if the analyzer started one; once stopped, it hands on
		// no further batch of found files.
		if (AnalyzerCreater.fileSearchThread != null) {
			AnalyzerCreater.fileSearchThread.stop();
		}
		display.dispose();
		// The bottom bar's watcher thread must not keep the process alive.
		System.exit(0);
	}

	/**
	 * SWT shows a tab's control only if that control is a child of the same tab folder, so each
	 * creator must build its control with tabFolder as parent.
	 */
	private static void addTab(TabFolder tabFolder, String text, Control control) {
		TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText(text);
		tabItem.setControl(control);
	}
}
