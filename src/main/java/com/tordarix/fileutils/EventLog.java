package com.tordarix.fileutils;

/**
 * Where the file utilities report their progress and status. OUT is set by the program's window
 * (ProgressLog); while it is null the reports are dropped.
 */
public class EventLog {

	public static IEventLogOutput OUT;

	public interface IEventLogOutput {

		void progress(int max, int step, int current);

		void eventLog(String statusText, boolean bInformation);
	}

	public static void progress(int max, int step, int current) {
		IEventLogOutput out = OUT;
		if (out != null) {
			out.progress(max, step, current);
		}
	}

	public static void eventLog(String statusText, boolean bInformation) {
		IEventLogOutput out = OUT;
		if (out != null) {
			out.eventLog(statusText, bInformation);
		}
	}
}
