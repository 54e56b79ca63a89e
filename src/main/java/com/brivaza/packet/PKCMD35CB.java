package com.brivaza.packet;

/**
 * Reply for command 0x35. It declares no fields of its own beyond PSRoot.
 */
public class PKCMD35CB extends PSRoot {
	

	public PKCMD35CB() {
		super();
	}

	@Override
	public byte setCommandCode() {
		return 0x35;
	}

}
