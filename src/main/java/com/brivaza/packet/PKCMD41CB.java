package com.brivaza.packet;

/**
 * Reply for command 0x41 with a single isSuccess byte.
 */
public class PKCMD41CB extends PSRoot {
	
	byte isSuccess;
	
	public PKCMD41CB() {
		super();
	}

	public byte getIsSuccess() {
		return isSuccess;
	}


	public void setIsSuccess(byte isSuccess) {
		this.isSuccess = isSuccess;
	}


	@Override
	public byte setCommandCode() {
		return 0x41;
	}

}
