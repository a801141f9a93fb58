package com.tordarix.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Message boxes and links shared by the pages.
 */
public class MFDialog {

	public static void inform(Shell shell, String message) {
		show(shell, message, SWT.ICON_INFORMATION | SWT.OK);
	}

	public static void error(Shell shell, String message) {
		show(shell, message, SWT.ICON_ERROR | SWT.OK);
	}

	/**
	 * True when the user answers yes.
	 */
	public static boolean question(Shell shell, String message) {
		return show(shell, message, SWT.ICON_QUESTION | SWT.YES | SWT.NO) == SWT.YES;
	}

	private static int show(Shell shell, String message, int style) {
		MessageBox mb = new MessageBox(shell, style);
		mb.setText(shell.getText());
		mb.setMessage(message);
		return mb.open();
	}

	public static Label labelUrl(Composite parent, TextLink link) {
		return labelUrl(parent, link.getText(), link.getUrl());
	}

	/**
	 * A label that looks like a link and opens the URL when clicked.
	 */
	public static Label labelUrl(Composite parent, String text, final String url) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		label.setToolTipText(url);
		label.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_LINK_FOREGROUND));
		label.setCursor(parent.getDisplay().getSystemCursor(SWT.CURSOR_HAND));
		label.addListener(SWT.MouseUp, new Listener() {
			@Override
			public void handleEvent(Event event) {
				openUrl(url);
			}
		});
		return label;
	}

	/**
	 * Opens the URL in the desktop's browser.
	 */
	public static void openUrl(String url) {
		Program.launch(url);
	}
}
