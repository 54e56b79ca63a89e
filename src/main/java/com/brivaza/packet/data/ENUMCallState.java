/*
 * Call states, each pairing a one-byte code from 0x00 to 0x03 with a Korean display title.
 */
package com.brivaza.packet.data;

public enum ENUMCallState {
	SATE_REQCALL(0x00,"콜요청"),
	SATE_CALL_OK(0x01,"콜수락"),
	STATE_CALL_REJECT(0x02,"콜거부"),
	STATE_TIMEOVER(0x03,"타임오버");
	
	byte code;
	String title;
	private ENUMCallState(int _code ,String _title){
		this.code=(byte)_code;
		this.title=_title;
	}
	public byte getCode() {
		return code;
	}
	
	public String getTitle() {
		return title;
	}	
}
