/*
 * Reuses PRCMDB8CB's fields under command code 0xB9 for the PRCMDB9 reply.
 */
package com.brivaza.packet;

public class PRCMDB9CB extends PRCMDB8CB {
	
	@Override
	public byte setCommandCode() {
		return   (byte) 0xB9;
	} 
}
