package com.brivaza.packet;

/**
 * Reply for command 0x42. sizeofallocNumber has no setter, so it changes only through parsing.
 */
public class PKCMD42CB extends PSRoot {
	
	int sizeofallocNumber;
	
	byte[] allocNumber;
	
	public PKCMD42CB() {
		super();
	}

	public int getSizeofallocNumber() {
		return sizeofallocNumber;
	}

	public byte[] getAllocNumber() {
		return allocNumber;
	}

	public void setAllocNumber(byte[] allocNumber) {
		this.allocNumber = allocNumber;
	}

	@Override
	public byte setCommandCode() {
		return 0x42;
	}

}
