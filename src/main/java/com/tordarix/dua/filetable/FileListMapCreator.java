package com.tordarix.dua.filetable;

import com.tordarix.dua.TreeItemData;
import com.tordarix.fileutils.diverse.FileUtils;

import java.io.OutputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;

/**
 * A map of the selected folder: one rectangle for each subfolder and one for the folder's own
 * files, each with an area in proportion to its size. It exports as a PNG image.
 */
public class FileListMapCreator implements IFileListCreator {

	public static final FileListMapCreator INST = new FileListMapCreator();

	private static final int[] COLORS = { SWT.COLOR_CYAN, SWT.COLOR_YELLOW, SWT.COLOR_GREEN, SWT.COLOR_MAGENTA, SWT.COLOR_GRAY };

	private Canvas canvas;
	/** The label and size of each rectangle, largest first. */
	private List<Map.Entry<String, Long>> entries = new ArrayList<Map.Entry<String, Long>>();

	@Override
	public void create(Composite parent) {
		canvas = new Canvas(parent, SWT.BORDER | SWT.DOUBLE_BUFFERED);
		canvas.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		canvas.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				draw(e.gc, canvas.getClientArea());
			}
		});
		parent.layout();
	}

	@Override
	public void dispose() {
		canvas.dispose();
	}

	@Override
	public void removeAll() {
		entries = new ArrayList<Map.Entry<String, Long>>();
		canvas.redraw();
	}

	@Override
	public void update(TreeItem treeItem) {
		removeAll();
		if (treeItem == null) {
			return;
		}
		for (TreeItem child : treeItem.getItems()) {
			addEntry(child.getText(0), ((TreeItemData)child.getData()).getTotalSize());
		}
		addEntry("Files in this folder", ((TreeItemData)treeItem.getData()).getSize());
		entries.sort(Map.Entry.<String, Long>comparingByValue().reversed());
	}

	private void addEntry(String name, long size) {
		// An empty folder would get no area.
		if (size > 0) {
			entries.add(new AbstractMap.SimpleEntry<String, Long>(name, size));
		}
	}

	/**
	 * Each rectangle takes the slice of the area still free, along its longer side, that its size
	 * takes of the sizes still to draw.
	 */
	private void draw(GC gc, Rectangle area) {
		gc.setBackground(canvas.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		gc.fillRectangle(area);
		long rest = 0;
		for (Map.Entry<String, Long> entry : entries) {
			rest += entry.getValue();
		}
		Rectangle free = new Rectangle(area.x, area.y, area.width, area.height);
		for (int i = 0; i < entries.size(); i++) {
			Map.Entry<String, Long> entry = entries.get(i);
			double part = (double)entry.getValue() / rest;
			rest -= entry.getValue();
			Rectangle cell = new Rectangle(free.x, free.y, free.width, free.height);
			if (free.width >= free.height) {
				cell.width = (int)Math.round(free.width * part);
				free.x += cell.width;
				free.width -= cell.width;
			} else {
				cell.height = (int)Math.round(free.height * part);
				free.y += cell.height;
				free.height -= cell.height;
			}
			gc.setBackground(canvas.getDisplay().getSystemColor(COLORS[i % COLORS.length]));
			gc.fillRectangle(cell);
			gc.drawRectangle(cell.x, cell.y, cell.width - 1, cell.height - 1);
			gc.setClipping(cell);
			gc.drawText(entry.getKey() + " " + FileUtils.readableFileSize(entry.getValue()), cell.x + 3, cell.y + 3, true);
			gc.setClipping((Rectangle)null);
		}
	}

	@Override
	public boolean isAllowExportType(int type) {
		return type == FileListExportType.PNG;
	}

	/**
	 * Writes what the canvas shows as a PNG image of the canvas's size.
	 */
	@Override
	public void export(int type, OutputStream os) {
		Rectangle area = canvas.getClientArea();
		Image image = new Image(canvas.getDisplay(), area.width, area.height);
		GC gc = new GC(image);
		try {
			draw(gc, image.getBounds());
		} finally {
			gc.dispose();
		}
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { image.getImageData() };
		image.dispose();
		loader.save(os, SWT.IMAGE_PNG);
	}
}
