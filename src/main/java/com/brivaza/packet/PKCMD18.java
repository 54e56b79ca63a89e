/*
 * Builds the 0x18 request from PSRoot's header with the driver id forced to 0. If building throws,
 * it returns null.
 */
package com.brivaza.packet;

import android.content.Context;

import java.util.HashMap;

/**
 * Request for command code 0x18. Its reply is PKCMD18CB.
 */
public class PKCMD18 extends PSRoot {

	public PKCMD18() {
		super();
	}	

	@Override
	public byte[] composePacketByOder(Context context, HashMap<String, Object> params) {
		
		super.composePacketByOder(context, params);
		
		byte[] data = null;
		
		// This runs after the base compose step, so 0 is serialized whatever that step left in the
		// driver id.
		setDriverId(0);
		
		try {
			PacketBuilder builder = new PacketBuilder();
			data = builder.fromObjectToPacketByteArrayWithSize(this,PKService.PK18REQ);						
		} catch (Exception e) {
		}
		
		return data;
		
	}


	@Override
	public byte setCommandCode() {
		return 0x18;
	}

}
