/*
 * Reply body for 0xB0: a short size, the terminal number string and the allocation index copied
 * from the PRCMDB0 being answered. PRCMDB0 sets the size from the number's byte length, so the two
 * must be set together.
 */
package com.brivaza.packet;

public class PRCMDB0CB  extends PRRoot {
	
	short sizeofterminalnumber;
	String terminalnumber;
	int allocindex;
	
	
	public short getSizeofterminalnumber() {
		return sizeofterminalnumber;
	}
	
	public void setSizeofterminalnumber(short sizeofterminalnumber) {
		this.sizeofterminalnumber = sizeofterminalnumber;
	}
	
	public String getTerminalnumber() {
		return terminalnumber;
	}
	
	public void setTerminalnumber(String terminalnumber) {
		this.terminalnumber = terminalnumber;
	}
	
	public int getAllocindex() {
		return allocindex;
	}

	public void setAllocindex(int allocindex) {
		this.allocindex = allocindex;
	}

	@Override
	public byte setCommandCode() {
		return   (byte) 0xB0;
	}
}
