package com.tordarix.prog.controls;

import com.tordarix.callback.Function;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * A push button that drops a menu of its items below itself. Each time the menu opens, every
 * item asks its IFuncIsEnable with its data whether it is enabled.
 */
public class ButtonMenu {

	protected final Button button;
	private final Menu menu;

	/**
	 * @param image the button's image, or null for none
	 */
	public ButtonMenu(Composite parent, String text, List<ButtonMenuItem> items, Image image) {
		button = new Button(parent, SWT.PUSH);
		button.setText(text);
		if (image != null) {
			button.setImage(image);
		}
		menu = new Menu(button);
		button.setMenu(menu);
		for (ButtonMenuItem item : items) {
			addItem(item);
		}
		menu.addListener(SWT.Show, new Listener() {
			@Override
			public void handleEvent(Event event) {
				for (MenuItem mi : menu.getItems()) {
					ButtonMenuItem item = (ButtonMenuItem)mi.getData();
					mi.setEnabled(item.funcIsEnable == null || item.funcIsEnable.isEnabled(item.data));
				}
			}
		});
		button.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				Rectangle r = button.getBounds();
				menu.setLocation(button.getParent().toDisplay(r.x, r.y + r.height));
				menu.setVisible(true);
			}
		});
	}

	protected void addItem(final ButtonMenuItem item) {
		MenuItem mi = new MenuItem(menu, SWT.PUSH);
		mi.setText(item.text);
		mi.setData(item);
		mi.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				item.function.execute();
			}
		});
	}

	public static class ButtonMenuItem {

		private final String text;
		private final IFuncIsEnable funcIsEnable;
		private final Function function;
		/** Handed to funcIsEnable; null funcIsEnable means always enabled. */
		public Object data;

		public ButtonMenuItem(String text, IFuncIsEnable funcIsEnable, Function function) {
			this.text = text;
			this.funcIsEnable = funcIsEnable;
			this.function = function;
		}
	}
}
