package com.tordarix.prog.promo;

import com.tordarix.swt.TextLink;

/**
 * The program that a free build promotes. INST is set by the program's start.
 */
public class PromoInfo {

	public static PromoInfo INST;

	private final String progName;
	private final TextLink url;

	public PromoInfo(String progName, TextLink url) {
		this.progName = progName;
		this.url = url;
	}

	public String getProgName() {
		return progName;
	}

	public TextLink getUrl() {
		return url;
	}
}
