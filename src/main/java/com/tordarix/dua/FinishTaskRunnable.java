package com.tordarix.dua;

import com.tordarix.callback.Function;

/**
 * Runs on the UI thread when a search has ended and returns the controls to "Start analyze".
 */
public class FinishTaskRunnable implements Runnable {

	/**
	 * @param goodFinish the search's finish callback that posts this runnable
	 */
	public FinishTaskRunnable(Function goodFinish) {
	}

	@Override
	public void run() {
		AnalyzerCreater.controlsForStart(false);
	}
}
