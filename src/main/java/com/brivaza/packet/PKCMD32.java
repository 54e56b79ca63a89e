package com.brivaza.packet;

import android.content.Context;

import java.util.HashMap;

/**
 * Request for command code 0x32. The caller must set callstate, allocindex and expectedtime before
 * composing, because they are sent as they are.
 */
public class PKCMD32 extends PSRoot {

	
	/**
	 * This has no initializer, so it is sent as 0 unless setCallstate is called.
	 */
	byte callstate;
	
	int allocindex = 0;
	
	int expectedtime = 0;

	public PKCMD32() {
		super();
	}

	@Override
	public byte[] composePacketByOder(Context context, HashMap<String, Object> params) {
		
		super.composePacketByOder(context, params);
		
		
		PacketBuilder builder = new PacketBuilder();
		
		return builder.fromObjectToPacketByteArrayWithSize(this,PKService.PK32REQ);
		
	}

	public byte getCallstate() {
		return callstate;
	}



	public void setCallstate(byte callstate) {
		this.callstate = callstate;
	}



	public int getAllocindex() {
		return allocindex;
	}



	public void setAllocindex(int allocindex) {
		this.allocindex = allocindex;
	}



	public int getExpectedtime() {
		return expectedtime;
	}



	public void setExpectedtime(int expectedtime) {
		this.expectedtime = expectedtime;
	}

	@Override
	public byte setCommandCode() {
		return 0x32;
	}

}
