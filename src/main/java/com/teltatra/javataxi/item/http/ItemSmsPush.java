/*
 * Holds one push chat message with a sender kind, a driver field and content. The constructor
 * stamps the current local time into 시, 분, 초 and 오전 as strings. 시간구분 is left null.
 */
package com.teltatra.javataxi.item.http;

import java.util.Calendar;

public class ItemSmsPush extends ItemHttpRoot {

	/**
	 * These are the two values meant for 사용자구분, which set사용자구분 stores as given.
	 */
	public static final String DIV_DRIVER = "1";
	public static final String DIV_PASSENGER = "2";

	String 시;
	String 분;
	String 초;
	String 시간구분;
	String 오전;

	String 사용자구분;// 1 : 기사 , 2 : 고객
	String 기사;// 기사번호
	String 내용;// 내용

	public String get시() {
		return 시;
	}

	public String get분() {
		return 분;
	}

	public String get초() {
		return 초;
	}

	public String get시간구분() {
		return 시간구분;
	}

	public String get오전() {
		return 오전;
	}

	public String get사용자구분() {
		return 사용자구분;
	}

	public String get기사() {
		return 기사;
	}

	public String get내용() {
		return 내용;
	}

	public ItemSmsPush() {
		Calendar now = Calendar.getInstance();

		// Calendar.HOUR is the 12-hour field, running 0 to 11. So at 13:05:07 the fields become
		// "1", "5", "7", with 오전 "1", unpadded.
		시 = Integer.toString(now.get(Calendar.HOUR));
		분 = Integer.toString(now.get(Calendar.MINUTE));
		초 = Integer.toString(now.get(Calendar.SECOND));

		오전 = Integer.toString(now.get(Calendar.AM_PM));
	}

	public void set내용(String 내용) {
		this.내용 = 내용;
	}
	public void set기사(String 기사) {
		this.기사 = 기사;
	}
	public void set사용자구분(String 사용자구분) {
		this.사용자구분 = 사용자구분;
	}

}
