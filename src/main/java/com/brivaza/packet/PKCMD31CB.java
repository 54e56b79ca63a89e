package com.brivaza.packet;

/**
 * Reply for command 0x31. It declares no fields of its own beyond PSRoot.
 */
public class PKCMD31CB extends PSRoot {
	
	public PKCMD31CB() {
		super();
	}
	 	
	@Override
	public byte setCommandCode() {
		return 0x31;
	}

}
