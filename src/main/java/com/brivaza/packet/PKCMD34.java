/*
 * Builds the 0x34 request from trip values set by the caller, forcing the car state to the
 * temp-car code before serializing with PK34REQ. Fields left unset are sent as their defaults,
 * which is 0 for the ints and 1 for chargeMethod.
 */
package com.brivaza.packet;

import android.content.Context;

import com.brivaza.packet.data.EnumCarState;

import java.util.HashMap;

/**
 * Request for command code 0x34, which carries distance, charge, charge method and empty-driving
 * distance for allocindex.
 */
public class PKCMD34 extends PSRoot {

	
	int allocindex;
	int drivedistance;
	int drivecharge;
	/**
	 * The value 1 is sent when the caller never calls setChargeMethod.
	 */
	byte chargeMethod = 1;
	int distanceEmpty = 0;
	
	public PKCMD34() {
		super();
	}

	@Override
	public byte[] composePacketByOder(Context context, HashMap<String, Object> params) {
		
		super.composePacketByOder(context, params);
		
		PacketBuilder builder = new PacketBuilder();
		
		// It does not matter that this comes after the builder is created, because fields are read
		// only inside fromObjectToPacketByteArrayWithSize. It runs after the base compose step, so
		// this code is what gets serialized.
		setCarstate(EnumCarState.CAR_STATE_TMPCAR.getCode());
		
		return builder.fromObjectToPacketByteArrayWithSize(this,PKService.PK34REQ);
		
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

	public int getDrivecharge() {
		return drivecharge;
	}

	public void setDrivecharge(int drivecharge) {
		this.drivecharge = drivecharge;
	}

	public byte getChargeMethod() {
		return chargeMethod;
	}

	public void setChargeMethod(byte chargeMethod) {
		this.chargeMethod = chargeMethod;
	}

	public int getDistanceEmpty() {
		return distanceEmpty;
	}

	public void setDistanceEmpty(int distanceEmpty) {
		this.distanceEmpty = distanceEmpty;
	}

	@Override
	public byte setCommandCode() {
		return 0x34;
	}

}
