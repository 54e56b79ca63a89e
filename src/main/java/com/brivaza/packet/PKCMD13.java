/*
 * Builds the 0x13 request, and when that request's callback runs it copies allocIndex and
 * allocSate into a new PKCMD13CB and sends it through IRemoteService. composePacketByOder
 * serializes this object with the PK13REQ layout, and executeCallBack serializes the reply with
 * PK13CB. Both methods swallow exceptions, so a failed build returns null and a failed send still
 * returns "".
 */
package com.brivaza.packet;

import android.content.Context;

import com.brivaza.aidl.IRemoteService;

import java.util.HashMap;

import util.Logging;

/**
 * Request for command code 0x13. Its reply, PKCMD13CB, shares the same code, and executeCallBack
 * answers the server by sending that reply object.
 */
public class PKCMD13 extends PSRoot {

	int allocIndex = 0;
	byte allocSate = 0;
	
	
	public PKCMD13() {
		super();
	}

	@Override
	public byte[] composePacketByOder(Context context, HashMap<String, Object> params) {
		
		super.composePacketByOder(context, params);
		
		byte[] data = null;
		
		try {
			PacketBuilder builder = new PacketBuilder();
			data = builder.fromObjectToPacketByteArrayWithSize(this,PKService.PK13REQ);						
		} catch (Exception e) {
		}
		
		return data;
		
	}
	
	@Override
	public String executeCallBack(Context context, IRemoteService service, HashMap<String, Object> params) {
		
		try {
			
			// The reply carries the received allocIndex and allocSate.
			PKCMD13CB cmd13CB = new PKCMD13CB();
			// PKCMD13CB does not override this method, so PSRoot's version runs with null params.
			// Its returned bytes are dropped, and the reply is built further down.
			cmd13CB.composePacketByOder(context, null);
			cmd13CB.setAllocIndex(allocIndex);
			cmd13CB.setAllocSate(allocSate);
			PacketBuilder builder = new PacketBuilder();
			// userState is never set here, so the reply carries 0 in that field.
			byte[] data = builder.fromObjectToPacketByteArrayWithSize(cmd13CB,PKService.PK13CB);
			Logging.TraceLog(getClass(), "data " + data);
			service.requestWithCallBack(null, data, null);
		} catch (Exception e) {
		}		
		return "";
	}
	
	public int getAllocIndex() {
		return allocIndex;
	}

	public void setAllocIndex(int allocIndex) {
		this.allocIndex = allocIndex;
	}

	public byte getAllocSate() {
		return allocSate;
	}



	@Override
	public byte setCommandCode() {
		return 0x13;
	}

}
