/*
 * Declares the 0x59 packet on PSRoot: id, number string, six time bytes, count, GPSFormat.
 */
package com.brivaza.packet;

public class PRCMD59CB extends PSRoot{
	int driverId;
	short sizeofcdma;
	String cdmaNumber;
	byte[] reporttime = new byte[6];
	byte   gpscnt;
	GPSFormat gpsformat;
	@Override
	public byte setCommandCode() {
		return 0x59;
	}
}
