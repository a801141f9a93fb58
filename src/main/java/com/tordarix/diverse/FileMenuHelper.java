package com.tordarix.diverse;

import com.tordarix.callback.FuncionGet;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * The pop-up menu of controls that show folders or files.
 */
public class FileMenuHelper {

	/**
	 * Adds a pop-up menu to the control that opens the path from funcGetPath in the desktop's file
	 * manager. With folder false the path is a file: the menu opens the file and also its folder.
	 * A null path does nothing.
	 */
	public static void addFileItems(Control control, boolean folder, final FuncionGet<String> funcGetPath) {
		Menu menu = new Menu(control);
		if (folder) {
			addItem(menu, "Open folder", funcGetPath, false);
		} else {
			addItem(menu, "Open file", funcGetPath, false);
			addItem(menu, "Open folder", funcGetPath, true);
		}
		control.setMenu(menu);
	}

	private static void addItem(Menu menu, String text, final FuncionGet<String> funcGetPath, final boolean parent) {
		MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText(text);
		item.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				String path = funcGetPath.get();
				if (path != null) {
					Program.launch(parent ? new File(path).getParent() : path);
				}
			}
		});
	}
}
