/*
 * Declares the 0x53 packet on PSRoot, holding a single int index.
 */
package com.brivaza.packet;

public class PRCMD53 extends PSRoot {
	int allocindex; //배차번호

	@Override
	public byte setCommandCode() {
		return 0x53;
	}
}
