/*
 * Declares the 0x9C packet fields, each string paired with a preceding short size field.
 */
package com.brivaza.packet;

public class PRCMD9C extends PSRoot {
	int			carstate;
	int			bettery;
	short		sizeofclientnum;
	String		clientNumber;
	int			allocindex;
	short		sizeofcallplace;
	String		callplace;
	@Override
	public byte setCommandCode() {
		return (byte) 0x9C;
	}
}
