/*
 * Builds the 0x33 request from allocindex and drivedistance set by the caller. It forces the car
 * state to on-drive and then serializes with PK33REQ, and any value left unset is sent as 0.
 */
package com.brivaza.packet;

import android.content.Context;

import com.brivaza.packet.data.EnumCarState;

import java.util.HashMap;

/**
 * Request for command code 0x33, which reports allocindex and drivedistance.
 */
public class PKCMD33 extends PSRoot {

	int allocindex;
	int drivedistance;
	
	public PKCMD33() {
		super();
	}	

	@Override
	public byte[] composePacketByOder(Context context, HashMap<String, Object> params) {
		
		super.composePacketByOder(context, params);
		// This runs after the base compose step, so the on-drive code is what gets serialized.
		// Builder exceptions are not caught.
		setCarstate(EnumCarState.CAR_STATE_ONDRIVE.getCode());
		PacketBuilder builder = new PacketBuilder();
		
		return builder.fromObjectToPacketByteArrayWithSize(this,PKService.PK33REQ);
		
	}

	public int getAllocindex() {
		return allocindex;
	}

	public void setAllocindex(int allocindex) {
		this.allocindex = allocindex;
	}

	public int getDrivedistance() {
		return drivedistance;
	}

	public void setDrivedistance(int drivedistance) {
		this.drivedistance = drivedistance;
	}

	@Override
	public byte setCommandCode() {
		return 0x33;
	}

}
