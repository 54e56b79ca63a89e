/*
 * Reply body for the 0xB3 cancel: the terminal number with its short byte-length field, and the
 * customer order index. The index stays 0 until PRCMDB3 copies its own allocindex in; the class
 * has a setter for the index but no getter.
 */
package com.brivaza.packet;

public class PRCMDB3CB	extends 	PRRoot 
{
	// 단말기번호
	short	sizeofterminalnumber; 
	String	terminalnumber; 
	
	/** 고객의 오더 번호 */
	int	allocindex ;
	
	public PRCMDB3CB() { 
		allocindex 	= 0 ;
	}
	
	public short getSizeofterminalnumber() {
		return sizeofterminalnumber;
	} 
	public void setSizeofterminalnumber(short sizeofterminalnumber) {
		this.sizeofterminalnumber = sizeofterminalnumber;
	} 
	public String getTerminalnumber() {
		return terminalnumber;
	} 
	public void setTerminalnumber(String terminalnumber) {
		this.terminalnumber = terminalnumber;
	} 
	
	public void setAllocindex(int allocindex) {
		this.allocindex = allocindex;
	}
	
	@Override
	public byte setCommandCode() {
		return   (byte) 0xB3;
	}
	 
}
