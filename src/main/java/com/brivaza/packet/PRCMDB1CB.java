/*
 * Reply body for 0xB1 carrying only the allocation index, 0 until PRCMDB1 sets it.
 */
package com.brivaza.packet;

public class PRCMDB1CB  extends PRRoot {
	
	int allocindex 	= 0;
	
	
	
	public int getAllocindex() {
		return allocindex;
	}

	public void setAllocindex(int allocindex) {
		this.allocindex = allocindex;
	}



	@Override
	public byte setCommandCode() {
		return   (byte) 0xB1;
	}
}
