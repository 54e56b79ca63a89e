/*
 * Declares the 0x59 packet on PSRoot: index, short length, reason string.
 */
package com.brivaza.packet;

public class PRCMD59 extends PSRoot{
	int allocindex;
	short sizeofreason;
	String reasonfail;
	
	@Override
	public byte setCommandCode() {
		return 0x59;
	}
	
}
