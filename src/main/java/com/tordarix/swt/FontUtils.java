package com.tordarix.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Control;

public class FontUtils {

	/**
	 * Gives the control a bold version of its font. The font is disposed with the control.
	 */
	public static void bold(Control control) {
		FontData[] fontData = control.getFont().getFontData();
		for (FontData fd : fontData) {
			fd.setStyle(fd.getStyle() | SWT.BOLD);
		}
		final Font font = new Font(control.getDisplay(), fontData);
		control.setFont(font);
		control.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				font.dispose();
			}
		});
	}
}
