package com.tordarix.pr;

/**
 * The kind of file that the protect page works on.
 */
public class PasCheckCreator {

	private final String[] fileMask;

	public PasCheckCreator(String... fileMask) {
		this.fileMask = fileMask;
	}

	/**
	 * The file dialogs' filter.
	 */
	public String[] getFileMask() {
		return fileMask;
	}
}
