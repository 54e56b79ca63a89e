/*
 * Holds four version strings. The getter names do not match the fields: getSeason returns MAJ,
 * getMajor returns MAJSEC, and getMiner returns MINOR.
 */
package com.teltatra.javataxi.item.http;

public class ItemVersion {

	String MAJ;
	String MAJSEC;
	String MINOR;
	String VER;

	public String getSeason() {
		return MAJ;
	}

	public String getMajor() {
		return MAJSEC;
	}

	public String getMiner() {
		return MINOR;
	}

	public String getVer() {
		return VER;
	}
}
