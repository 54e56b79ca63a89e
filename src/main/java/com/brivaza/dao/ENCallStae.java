/*
 * Pairs each call state with a numeric code (1, 2, 3 or 100) and a Korean description.
 */
package com.brivaza.dao;

public enum ENCallStae {
	CALL_ASK(1, "운전자에거 보여주기"), CALL_CANCEL(2, "거절"), CALL_ACCEPT(3, "수락 "),

	CALL_END(100, "콜관련 종료.");

	int state;
	String desc;

	ENCallStae(int state, String desc) {
		this.state = state;
		this.desc = desc;
	}

}
