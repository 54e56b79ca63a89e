/*
 * Declares the 0x58 packet on PRRoot, adding no fields of its own.
 */
package com.brivaza.packet;

public class PRCMD58CB extends PRRoot{
	@Override
	public byte setCommandCode() {
		return 0x58;
	}

}
