/*
 * Holds the program's descriptive settings: name, version, site, order and social URLs, the priced
 * flag, limit text, a key class and a splash delay. Values are set once in the constructor and
 * only read through getters. Other classes reach it through the static INST field, which has to be
 * assigned before any of them run.
 */
package com.tordarix.prog;

import com.tordarix.swt.TextLink;

public class ProgInfo {
	
	/**
	 * Null until assigned; AboutCreater and ProgressLog dereference it without checking.
	 */
	public static ProgInfo INST;

	private String name;
	private String version;
	private TextLink siteUrl;
	private String code;
	private String orderUrl;
	private String facebookUrl;
	private String twitterUrl;
	/**
	 * Decides whether register links and buttons are shown and whether the promo group is hidden.
	 */
	private boolean price;
	private String limitText;
	private Class<?> clazzKey;
	/**
	 * The 0 initializer is always overwritten by the constructor.
	 */
	private int splashDelay = 0;
	
	/**
	 * Parameters do not follow the field order: the two social URLs come last, after splashDelay.
	 */
	public ProgInfo(String name, String version, TextLink siteUrl, String code, String orderUrl, boolean price,	String limitText, Class<?> clazzKey, int splashDelay, String facebookUrl, String twitterUrl) {
		super();
		this.name = name;
		this.version = version;
		this.siteUrl = siteUrl;
		this.code = code;
		this.orderUrl = orderUrl;
		this.price = price;
		this.limitText = limitText;
		this.clazzKey = clazzKey;
		this.splashDelay = splashDelay;
		this.facebookUrl = facebookUrl;
		this.twitterUrl = twitterUrl;
	}
	
	

	/**
	 * Joins name and version with one space, so "Tool" and "2.1" give "Tool 2.1"; a null part
	 * prints as "null".
	 */
	public String getFullName() {
		return name + " " + version;
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public TextLink getSiteUrl() {
		return siteUrl;
	}

	public String getCode() {
		return code;
	}

	public String getOrderUrl() {
		return orderUrl;
	}
	
	public boolean isPrice() {
		return price;
	}
	
	public String getLimitText() {
		return limitText;
	}
	
	public Class<?> getClazzKey() {
		return clazzKey;
	}
	
	public int getSplashDelay() {
		return splashDelay;
	}
	
	public String getFacebookUrl() {
		return facebookUrl;
	}
	
	public String getTwitterUrl() {
		return twitterUrl;
	}
}
