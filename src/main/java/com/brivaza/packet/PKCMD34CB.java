package com.brivaza.packet;

/**
 * Reply for command 0x34. It declares no fields of its own beyond PSRoot.
 */
public class PKCMD34CB extends PSRoot {
	

	public PKCMD34CB() {
		super();
	}

	@Override
	public byte setCommandCode() {
		return 0x34;
	}

}
