package com.tordarix.prog.promo;

import com.tordarix.prog.ProgInfo;
import com.tordarix.swt.MFDialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Presents the promoted program in a small window that does not block the main window. Priced
 * builds show nothing.
 */
public class PromoCreater {

	private static Shell shell;

	public static void create() {
		// One promo window at a time.
		if (ProgInfo.INST.isPrice() || (shell != null && !shell.isDisposed())) {
			return;
		}
		shell = new Shell(Display.getDefault(), SWT.DIALOG_TRIM | SWT.MODELESS);
		shell.setText("Our good software");
		shell.setLayout(new GridLayout(1, false));
		Label label = new Label(shell, SWT.NONE);
		label.setText(PromoInfo.INST.getProgName());
		MFDialog.labelUrl(shell, PromoInfo.INST.getUrl());
		shell.pack();
		shell.open();
	}
}
