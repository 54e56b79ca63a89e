/*
 * Reply to command 0x54 with a single ack byte preset to 0x00.
 */
package com.brivaza.packet;

public class PKCMD54CB extends PSRoot {
	byte ack = 0x00;

	@Override
	public byte setCommandCode() {
		return 0x54;
	}

}
