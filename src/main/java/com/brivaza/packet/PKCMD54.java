/*
 * Declares the 0x54 packet's fields on PRRoot. composePacketByOder returns an empty byte array and
 * definePacketOrder an empty order, so neither method uses those fields.
 */
package com.brivaza.packet;

import android.content.Context;

import java.util.HashMap;

public class PKCMD54 extends PRRoot {
	String cdmanumber;
	byte gpscnt;
	int driverId;
	GPSFormat gpsformat;
	short sizeofcdma;
	byte[] reporttime = new byte[6];
	
	@Override
	public byte setCommandCode() {
		return 0x54;
	}



	@Override
	public byte[] composePacketByOder(Context app, HashMap<String, Object> dataMap) {
		return new byte[0];
	}



	@Override
	public PK[] definePacketOrder() {
		return new PK[0];
	}
	
}
