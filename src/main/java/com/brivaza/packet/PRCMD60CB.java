/*
 * Declares the 0x60 packet on PRRoot, adding no fields of its own.
 */
package com.brivaza.packet;

public class PRCMD60CB extends PRRoot{
	@Override
	public byte setCommandCode() {
		return 0x60;
	}
}
