package com.brivaza.packet;

import android.content.Context;

import java.util.HashMap;

/**
 * Request for command code 0x41. It carries only the base header.
 */
public class PKCMD41 extends PSRoot {
	
	public PKCMD41() {
		super();
	}
	
	@Override
	public byte[] composePacketByOder(Context context, HashMap<String, Object> params) {
		
		super.composePacketByOder(context, params);
		PacketBuilder builder = new PacketBuilder();		
		return builder.fromObjectToPacketByteArrayWithSize(this,PKService.PK41REQ);		
	}

	@Override
	public byte setCommandCode() {
		return 0x41;
	}

}
