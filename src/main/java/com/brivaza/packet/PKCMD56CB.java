/*
 * Reply to 0x56: call state (preset to 0x00), work ID, driver ID and taxi state.
 */
package com.brivaza.packet;

public class PKCMD56CB extends PSRoot {
	byte callState = 0x00;
	int workId;
	int driverId;
	byte taxiState;

	@Override
	public byte setCommandCode() {
		return 0x56;
	}

}
