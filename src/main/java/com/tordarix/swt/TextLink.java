package com.tordarix.swt;

/**
 * A link: the text shown to the user and the URL it opens.
 */
public class TextLink {

	private final String text;
	private final String url;

	public TextLink(String text, String url) {
		this.text = text;
		this.url = url;
	}

	public String getText() {
		return text;
	}

	public String getUrl() {
		return url;
	}
}
