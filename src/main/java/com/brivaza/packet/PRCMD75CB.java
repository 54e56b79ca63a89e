/*
 * Empty acknowledgement packet for command 0x75; only the command code is defined.
 */
package com.brivaza.packet;

public class PRCMD75CB extends PRRoot {

	@Override
	public byte setCommandCode() {
        return 0x75;
	}

}
