/*
 * Declares the 0x55 request's fields and adds no behaviour beyond the command code.
 */
package com.brivaza.packet;

public class PKCMD55 extends PSRoot {

	short CDMANumberLen;
	byte[] CDMANumber;
	int DriverID;
	byte GPSCnt;
	byte GPSInfo;
	int reportTime;
	int appleCode;
	short appleNameLen;
	String appleName;

	public byte setCommandCode() {
		return 0x55;
	}
}
