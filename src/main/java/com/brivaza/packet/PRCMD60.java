/*
 * Declares the 0x60 packet on PSRoot, carrying only an int index.
 */
package com.brivaza.packet;

public class PRCMD60 extends PSRoot{
	int allocindex;
	@Override
	public byte setCommandCode() {
		return 0x60;
	}

}
