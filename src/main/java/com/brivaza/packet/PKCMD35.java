package com.brivaza.packet;

import android.content.Context;

import java.util.HashMap;

/**
 * Request for command code 0x35. The caller sets allocindex and cancelcode, which are serialized
 * with the PK35REQ layout.
 */
public class PKCMD35 extends PSRoot {
	
	int allocindex;
	int cancelcode;

	public PKCMD35() {
		super();
	}

	public int getAllocindex() {
		return allocindex;
	}

	public void setAllocindex(int allocindex) {
		this.allocindex = allocindex;
	}

	public int getCancelcode() {
		return cancelcode;
	}

	public void setCancelcode(int cancelcode) {
		this.cancelcode = cancelcode;
	}
	
	@Override
	public byte[] composePacketByOder(Context context, HashMap<String, Object> params) {
		
		super.composePacketByOder(context, params);
		
		PacketBuilder builder = new PacketBuilder();
		
		return builder.fromObjectToPacketByteArrayWithSize(this,PKService.PK35REQ);
		
	}

	@Override
	public byte setCommandCode() {
		return 0x35;
	}

}
