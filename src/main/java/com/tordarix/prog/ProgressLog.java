/*
 * Builds the window's bottom bar: on the left a status area with a progress bar and a message
 * label, hidden until progress arrives, and on the right a register link for priced builds, social
 * icons and the site link. startProgress installs an EventLog output that can be called from any
 * thread and forwards each update to the UI thread through Display.asyncExec. A background thread
 * hides the status area once progress reports stop. The widgets are static fields, so create must
 * run on the UI thread after ProgInfo.INST is set.
 */
package com.tordarix.prog;

import com.tordarix.fileutils.EventLog;
import com.tordarix.fileutils.diverse.StringUtils;
import com.tordarix.swt.ImageUtils;
import com.tordarix.swt.MFDialog;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class ProgressLog {

	/**
	 * Assigned by create and read by the EventLog callbacks and the watcher thread.
	 */
	public static ProgressBar progressBar;
	public static Composite bottomBar;
	public static Composite statusBar;
	public static Label statusLabel;
	
	public static Composite create(Composite parent) {
		bottomBar = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout(2, false);
		gl.horizontalSpacing = 0;
		gl.marginTop = 0;
		gl.marginBottom = 0;
		gl.marginHeight = 0;
		bottomBar.setLayout(gl);
		GridData gd = new GridData(SWT.FILL, SWT.END, true, false);
		gd.horizontalSpan = SWT.NONE;
		gd.verticalSpan = SWT.NONE;
		bottomBar.setLayoutData(gd);

		// Built first so the status area takes the left of the two columns and the info area the
		// right.
		createProgressBar(bottomBar);
		
		createInfo(bottomBar);
		
		return bottomBar;
	}
	
	private static void createInfo(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		// A third column is added only when the register link is shown; otherwise there are two,
		// for the toolbar and the site link.
		GridLayout gl = new GridLayout(ProgInfo.INST.isPrice() ? 3 : 2, false);
		gl.horizontalSpacing = 0;
		gl.marginTop = 0;
		gl.marginBottom = 0;
		gl.marginHeight = 0;
		gl.verticalSpacing = 10;
		comp.setLayout(gl);

		if (ProgInfo.INST.isPrice()) {
			Label labelRegister = MFDialog.labelUrl(comp, "Register   ", ProgInfo.INST.getOrderUrl());
			GridData gd = new GridData();
			gd.minimumWidth = 100;
			labelRegister.setLayoutData(gd);
		}

		final ToolBar toolBar = new ToolBar(comp, SWT.WRAP | SWT.RIGHT | SWT.FLAT);

		// LinkedHashMap keeps Facebook before Twitter; an entry with an empty URL gets no tool
		// item.
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("facebook.png", ProgInfo.INST.getFacebookUrl());
		map.put("twitter.png", ProgInfo.INST.getTwitterUrl());
		
		for (Map.Entry<String, String> entry : map.entrySet()) {
			final String url = entry.getValue();
			if (StringUtils.isEmpty(url)) {
				continue;
			}
			ToolItem ti = new ToolItem(toolBar, SWT.PUSH);
			Image image = ImageUtils.load(comp.getDisplay(), ProgressLog.class, entry.getKey());
			ti.setImage(image);
			// SWT images hold native resources, so each image is disposed together with its tool
			// item.
			ti.addListener(SWT.Dispose, e -> image.dispose());
			ti.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					MFDialog.openUrl(url);
				}
			});
		}

		MFDialog.labelUrl(comp, ProgInfo.INST.getSiteUrl());
	}

	private static Composite createProgressBar(Composite parent) {
		statusBar = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout(2, false);
		gl.horizontalSpacing = 0;
		gl.marginTop = 0;
		gl.marginBottom = 0;
		gl.marginHeight = 0;
		statusBar.setLayout(gl);
		GridData gd = new GridData(SWT.FILL, SWT.END, true, false);
		gd.horizontalSpan = SWT.NONE;
		gd.verticalSpan = SWT.NONE;
		statusBar.setLayoutData(gd);

		progressBar = new ProgressBar(statusBar, SWT.SMOOTH);
		gd = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		gd.horizontalSpan = SWT.NONE;
		gd.verticalSpan = SWT.NONE;
		progressBar.setLayoutData(gd);

		// Keeps 100 as the maximum until a progress call with current 0 supplies a new one.
		progressBar.setMaximum(100);

		statusLabel = new Label(statusBar, SWT.NORMAL);
		statusLabel.setText("");
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd.horizontalSpan = SWT.NONE;
		gd.verticalSpan = SWT.NONE;
		gd.horizontalIndent = 10;
		statusLabel.setLayoutData(gd);

		statusBar.setVisible(false);

		// Must run after statusBar is assigned, because it takes the Display from it.
		startProgress();

		return statusBar;
	}

	private static void startProgress() {
		final Display display = statusBar.getDisplay();
		// Set by every progress call and cleared by the watcher thread, so it records whether any
		// progress came in during the last interval.
		final AtomicBoolean busy = new AtomicBoolean(false);

		EventLog.OUT = new EventLog.IEventLogOutput() {
			@Override
			public void progress(final int max, int step, final int current) {
				// Set before the disposed check, so even a dropped update keeps the bar from being
				// hidden.
				busy.set(true);
				if (display.isDisposed()) {
					return;
				}
				display.asyncExec(new Runnable() {
					@Override
					public void run() {
						if (progressBar.isDisposed()) {
							return;
						}
						// The maximum changes only on the first step of a run: progress(250, 1, 0)
						// sets it to 250, and later calls only move the selection.
						if (current == 0 && max > 0) {
							progressBar.setMaximum(max);
						}
						progressBar.setSelection(current);
						// The first update of a run makes the status area visible and packs it, so
						// it gets its size.
						if (!statusBar.getVisible()) {
							statusBar.setVisible(true);
							statusBar.pack();
						}
					}
				});
			}
			@Override
			public void eventLog(final String statusText, boolean bInformation) {
				// Empty messages are ignored, so the label keeps the last non-empty text.
				if (StringUtils.isEmpty(statusText) || display.isDisposed()) {
					return;
				}
				display.asyncExec(new Runnable() {
					@Override
					public void run() {
						if (!statusLabel.isDisposed()) {
							statusLabel.setText(statusText);
						}
					}
				});
			}
		};

		// hides the status bar once progress reports have stopped
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs until the display is disposed, checking every 500 ms; an interrupt ends the
				// thread.
				while (!display.isDisposed()) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						return;
					}
					// getAndSet clears the flag while reading it, so the bar is hidden only after
					// a full 500 ms interval with no progress call.
					if (busy.getAndSet(false) || display.isDisposed()) {
						continue;
					}
					display.asyncExec(new Runnable() {
						@Override
						public void run() {
							// Returns at once if the area is already hidden, so idle ticks do not
							// repack it.
							if (statusBar.isDisposed() || !statusBar.getVisible()) {
								return;
							}
							statusBar.setVisible(false);
							statusBar.pack();
							// The message is cleared as well, so the next run does not show stale
							// text.
							statusLabel.setText("");
						}
					});
				}
			}
		}).start();
	}

}
