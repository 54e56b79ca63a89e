/*
 * Builds the 0xE2 request: the base class fills the shared fields and the object is laid out as
 * PKE2REQ. allocindex, set through setCallIndex and 0 by default, is its only field of its own.
 */
package com.brivaza.packet;

import android.content.Context;

import java.util.HashMap;

public class PKCMDE2 extends PSRoot{

	
	public byte setCommandCode() {
		return (byte) 0xE2;
	}

	int allocindex =0;

	
	
	public void setCallIndex(int n ){
		allocindex = n;
	}
	
	@Override
	public byte[] composePacketByOder(Context app, HashMap<String, Object> dataMap) {
		super.composePacketByOder(app, dataMap);
		
		return new PacketBuilder().fromObjectToPacketByteArrayWithSize(this, PKService.PKE2REQ);
		
	}

}
