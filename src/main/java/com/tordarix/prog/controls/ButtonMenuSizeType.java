package com.tordarix.prog.controls;

import com.tordarix.callback.Function;
import com.tordarix.fileutils.diverse.FileUtils;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Composite;

/**
 * The size unit button. Its items are the units; picking one sets the unit of
 * FileUtils.readableFileSize, shows it on the button and runs funcItemClick.
 */
public class ButtonMenuSizeType extends ButtonMenu {

	public ButtonMenuSizeType(Composite parent, final Function funcItemClick) {
		super(parent, getText(FileUtils.sizeType), new ArrayList<ButtonMenuItem>(), null);
		for (int i = -1; i < FileUtils.SIZE_UNITS.length; i++) {
			final int sizeType = i;
			addItem(new ButtonMenuItem(getName(sizeType), null, new Function() {
				@Override
				public void execute() {
					FileUtils.sizeType = sizeType;
					button.setText(getText(sizeType));
					button.getParent().layout(true);
					funcItemClick.execute();
				}
			}));
		}
	}

	private static String getName(int sizeType) {
		return sizeType < 0 ? "Automatic" : FileUtils.SIZE_UNITS[sizeType];
	}

	private static String getText(int sizeType) {
		return "Size: " + getName(sizeType);
	}
}
