/*
 * Reply to command 0x48 carrying one response byte, preset to 0x01.
 */
package com.brivaza.packet;

public class PKCMD48CB extends PSRoot {
	byte response = 0x01;

	@Override
	public byte setCommandCode() {
		return 0x48;
	}
}
