/*
 * Reply to 0xE2 with PKCMD32CB's fields. composePacketByOder returns null, so it builds no bytes.
 */
package com.brivaza.packet;

import android.content.Context;

import java.util.HashMap;

public class PKCMDE2CB extends PKCMD32CB {
	@Override
	public byte setCommandCode() {
		return (byte) 0xE2;
	}

	@Override
	public byte[] composePacketByOder(Context app, HashMap<String, Object> dataMap) {
		return null;
	}
}
