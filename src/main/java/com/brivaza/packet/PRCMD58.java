/*
 * Declares the 0x58 packet on PSRoot: an index plus two length-and-string pairs.
 */
package com.brivaza.packet;

public class PRCMD58 extends PSRoot{
	int allocIndex;
	short   clientlen;
	String  clientNumber;
	short   sizeofcallplace;
	String  callplace;
	@Override
	public byte setCommandCode() {
		return 0x58;
	}

}
