/*
 * Builds the 0x76 request from just the fields the base class fills, serialised with the PK76REQ
 * layout. Unlike PKCMD77, it lets any exception propagate.
 */
package com.brivaza.packet;

import android.content.Context;

import java.util.HashMap;

public class PKCMD76 extends PSRoot {
	@Override
	public byte setCommandCode() {
		return 0x76;
	}

	@Override
	public byte[] composePacketByOder(Context app, HashMap<String, Object> dataMap) {
		super.composePacketByOder(app, dataMap);
		return new PacketBuilder().fromObjectToPacketByteArrayWithSize(this, PKService.PK76REQ);
	}

}
