/*
 * Builds the 0x40 request from the allocwiatcode set by the caller and serializes it with PK40REQ.
 * Builder exceptions reach the caller.
 */
package com.brivaza.packet;

import android.content.Context;

import java.util.HashMap;

/**
 * Request for command code 0x40, which sends the allocwiatcode set by the caller.
 */
public class PKCMD40 extends PSRoot {
	/**
	 * If it is left unset, it is sent as 0, the default for a byte field.
	 */
	byte allocwiatcode;
	
	public PKCMD40() {
		super();
	}
	
	public byte getAllocwiatcode() {
		return allocwiatcode;
	}

	public void setAllocwiatcode(byte allocwiatcode) { 
		this.allocwiatcode = allocwiatcode;
	}


	@Override
	public byte[] composePacketByOder(Context context, HashMap<String, Object> params) {
		
		super.composePacketByOder(context, params);
		PacketBuilder builder = new PacketBuilder();		
		return builder.fromObjectToPacketByteArrayWithSize(this,PKService.PK40REQ);		
	}

	@Override
	public byte setCommandCode() {
		return 0x40;
	}

}
