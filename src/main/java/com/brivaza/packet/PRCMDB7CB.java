/*
 * Reply body for 0xB7: the terminal number with its short byte-length field, and the processing
 * sequence index. The index stays 0 until PRCMDB7 copies its own in; the class has a setter for it
 * but no getter.
 */
package com.brivaza.packet;

public class PRCMDB7CB	extends 	PRRoot 
{
	// 단말기번호
	short	sizeofterminalnumber; 
	String	terminalnumber; 

	
	/** 디비 지정콜 처리순번입니다. */
	int	allocindex ;
	
	public PRCMDB7CB() { 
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
		return   (byte) 0xB7;
	} 
	
}
