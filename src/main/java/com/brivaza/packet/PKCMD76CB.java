/*
 * Reply to 0x76 with a short size field and a byte array, listofwaite.
 */
package com.brivaza.packet;

public class PKCMD76CB extends PSRoot {
	
	@Override
	public byte setCommandCode() {
		return 0x76;
	}
	
	short sizeoflistofwaite;
	byte[] listofwaite;
	
}
