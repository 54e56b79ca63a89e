/*
 * Declares the fields of the 0x56 packet, including a six-byte ymdhms array.
 */
package com.brivaza.packet;

public class PKCMD56 extends PSRoot {
	
	public byte setCommandCode() {
		return 0x56;
	}
	
	short sizeofcdma;
	byte[] cdmaNumber;
	byte gpscnt;
	int driverId;
	GPSFormat gspInfo;
	byte[] ymdhms = new byte[6];

}
