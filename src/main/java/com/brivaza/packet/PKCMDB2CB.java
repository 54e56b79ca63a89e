/*
 * Reply to 0xB2 with PKCMD32CB's fields. composePacketByOder is overridden to return null, so it
 * builds no bytes.
 */
package com.brivaza.packet;

import android.content.Context;

import java.util.HashMap;

public class PKCMDB2CB extends PKCMD32CB {
	@Override
	public byte setCommandCode() {
		return (byte) 0xB2;
	}

	@Override
	public byte[] composePacketByOder(Context app, HashMap<String, Object> dataMap) {
		return null;
	}
}
