/*
 * Holds one call-state string; it starts as an empty string and has no setter in this class.
 */
package com.teltatra.javataxi.item.http;

public class ItemHttpCallState extends ItemHttpRoot {
	private String stc_call_state = "";

	public String getCallState() {
		return stc_call_state;
	}
}
