/*
 * Builds the 0x77 request carrying a customer call number as a byte array with a separate short
 * length. composePacketByOder lets the base class fill the shared fields, then serialises with the
 * PK77REQ layout, returning null if that throws.
 */
package com.brivaza.packet;

import android.content.Context;

import java.util.HashMap;

public class PKCMD77 extends PSRoot {
	
	public byte setCommandCode() {
		return 0x77;
	}
	
	short sizeOfcustomercallnumber;
	byte[] customercallnumber;

	public short getSizeOfcustomercallnumber() {
		return sizeOfcustomercallnumber;
	}

	public void setSizeOfcustomercallnumber(short sizeOfcustomercallnumber) {
		this.sizeOfcustomercallnumber = sizeOfcustomercallnumber;
	}

	public byte[] getCustomercallnumber() {
		return customercallnumber;
	}

	/**
	 * Does not touch sizeOfcustomercallnumber, so the array and its length field are set
	 * independently.
	 */
	public void setCustomercallnumber(byte[] customercallnumber) {
		this.customercallnumber = customercallnumber;
	}

	@Override
	public byte[] composePacketByOder(Context app, HashMap<String, Object> dataMap) {
		super.composePacketByOder(app, dataMap);
		
		try {
			return new PacketBuilder().fromObjectToPacketByteArrayWithSize(this, PKService.PK77REQ );
		} catch (Exception e) {
			return null;
		}
	}
}
