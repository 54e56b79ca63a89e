/*
 * Declares the 0x57 packet on PSRoot, with an index and a state byte.
 */
package com.brivaza.packet;

public class PRCMD57CB extends PSRoot{
	int allocIndex;
	byte callState;
	@Override
	public byte setCommandCode() {
		return 0x57;
	}
}
