/*
 * Runs PKCMD32's composition, drops the bytes it returns, and serialises this object again with
 * the PKB2REQ layout under command 0xB2.
 */
package com.brivaza.packet;

import android.content.Context;

import java.util.HashMap;

public class PKCMDB2 extends PKCMD32 {
	@Override
	public byte setCommandCode() {
		return (byte) 0xB2;
	}

	@Override
	public byte[] composePacketByOder(Context app, HashMap<String, Object> dataMap) {
		super.composePacketByOder(app, dataMap);
		return new PacketBuilder().fromObjectToPacketByteArrayWithSize(this, PKService.PKB2REQ);
	}
}
