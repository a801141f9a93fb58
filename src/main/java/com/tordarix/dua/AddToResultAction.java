package com.tordarix.dua;

import com.tordarix.fileutils.AListFileAction;
import com.tordarix.fileutils.CLFile;

import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.widgets.Display;

/**
 * Hands each batch of found files to the tree. The search calls it on its own thread, so the
 * batch is merged on the UI thread.
 */
public class AddToResultAction extends AListFileAction {

	/**
	 * @param listener the start button's listener that starts the search
	 */
	public AddToResultAction(SelectionAdapter listener) {
	}

	@Override
	public void action(final List<CLFile> files) {
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				AnalyzerCreater.addFiles(files);
			}
		});
	}
}
