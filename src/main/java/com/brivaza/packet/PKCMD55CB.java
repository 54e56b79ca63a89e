/*
 * Holds the 0x55 reply fields, several with preset sizes or values. It has fixed byte arrays of 5,
 * 3, 3, 10 and 4 bytes, the last all zeros, and appnameLen starts at 0.
 */
package com.brivaza.packet;

public class PKCMD55CB extends PSRoot {

	int appCode;
	byte[] tmpone = new byte[5];
	byte[] tmpT1 = new byte[3];
	byte[] tmpT2 = new byte[3];
	byte tmpT3 = 0x00;
	byte tmptwo = 0x00;
	short timeinterEmpty;
	short timeinterDrive;
	short timeinterAptCall;
	short timeinterEmergency;

	short callcenterlen;
	String callcenter;
	short appnameLen = 0;
	byte[] appname = new byte[10];
	byte[] appleTmp = new byte[]{0x00,0x00,0x00,0x00};

	@Override
	public byte setCommandCode() {
		return 0x55;
	}

}
