package com.brivaza.packet;

import android.content.Context;

import java.util.HashMap;

/**
 * Reply for command 0x32. This class never builds an outgoing packet.
 */
public class PKCMD32CB extends PSRoot {
	
	public PKCMD32CB() {
		super();
	}

	@Override
	public byte[] composePacketByOder(Context context, HashMap<String, Object> params) {
		
		// Always returns null, and the base header is never filled.
		return null;
		
	}

	@Override
	public byte setCommandCode() {
		return 0x32;
	}

}
