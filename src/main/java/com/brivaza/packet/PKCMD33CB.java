package com.brivaza.packet;

/**
 * Reply for command 0x33. It declares no fields of its own beyond PSRoot.
 */
public class PKCMD33CB extends PSRoot {

	public PKCMD33CB() {
		super();
	}	

	@Override
	public byte setCommandCode() {
		return 0x33;
	}

}
