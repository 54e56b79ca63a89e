package com.brivaza.packet;

/**
 * Base for server replies. It adds a 6-byte timestamp, initialized to zeros.
 */
public class PRRoot extends PSRoot {

	/**
	 * 서버 응답시간, 년월일시분초(6바이트) 형태임 2000년이후 경과년수를 월 일 시 분 초값<br>
	 * ex. 0x0A 0x06 0x05 0x0B 0x16 0x17 = 2010년 6월 5일 11시 22분 23초
	 */
	byte[] timereport;

	public PRRoot() {
		timereport = new byte[6];
	}

	@Override
	public byte setCommandCode() {
		return 0x00;
	}
}
