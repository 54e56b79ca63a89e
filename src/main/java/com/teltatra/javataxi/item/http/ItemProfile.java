/*
 * Holds one driver profile: number, name, type, greeting, customer count, star value, free text,
 * picture string, plus title, type, update and an edit-length limit. Every field has a getter and
 * a setter and is stored exactly as given. A caller can therefore fill a profile field by field
 * and pass it to ItemHttpDriverInfo.setProfile.
 */
package com.teltatra.javataxi.item.http;

public class ItemProfile {

	String driverNumber;// 주 번호
	String driverName;// 기사 성명
	String driverType;// 기사 구분
	String driverGreeting;// 기사 인사말
	/**
	 * customCnt and driverStar are ints that default to 0, so an unset value cannot be told apart
	 * from a real 0.
	 */
	int customCnt;// 고객 수
	String driverEtc;// 기사 기타내용
	int driverStar;// 기사 별점

	String picture;// 이미지
	String title;
	String type;
	String update;

	/**
	 * maxEditLength is only stored. No field in this class is checked against it, so a caller must
	 * compare text lengths itself.
	 */
	int maxEditLength;

	public int getMaxEditLength() {
		return maxEditLength;
	}

	public void setMaxEditLength(int maxEditLength) {
		this.maxEditLength = maxEditLength;
	}

	public String getUpdate() {
		return update;
	}

	public void setUpdate(String update) {
		this.update = update;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getCustomCnt() {
		return customCnt;
	}
	public String getDriverEtc() {
		return driverEtc;
	}
	public String getDriverName() {
		return driverName;
	}
	public String getDriverNumber() {
		return driverNumber;
	}
	public String getDriverType() {
		return driverType;
	}
	public String getDriverGreeting() {
		return driverGreeting;
	}
	public int getDriverStar() {
		return driverStar;
	}
	public String getPicture() {
		return picture;
	}
	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}
	public void setDriverNumber(String driverNumber) {
		this.driverNumber = driverNumber;
	}
	public void setDriverType(String driverType) {
		this.driverType = driverType;
	}
	public void setDriverGreeting(String driverGreeting) {
		this.driverGreeting = driverGreeting;
	}
	public void setDriverStar(int driverStar) {
		this.driverStar = driverStar;
	}
	public void setCustomCnt(int customCnt) {
		this.customCnt = customCnt;
	}
	public void setDriverEtc(String driverEtc) {
		this.driverEtc = driverEtc;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
}
