package com.tordarix.fileutils;

import java.util.List;

/**
 * The action that a file search hands each batch of found files to. It runs on the search thread.
 */
public abstract class AListFileAction {

	public abstract void action(List<CLFile> files);
}
