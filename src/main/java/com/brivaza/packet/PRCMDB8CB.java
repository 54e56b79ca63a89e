/*
 * Reply body for 0xB8: the terminal number with its short byte-length field, and the processing
 * sequence index set by PRCMDB8. It also has a getter for the index, and PRCMDB9CB reuses the
 * whole layout under 0xB9.
 */
package com.brivaza.packet;

public class PRCMDB8CB	extends 	PRRoot 
{
	// 단말기번호
	short	sizeofterminalnumber; 
	String	terminalnumber; 

	
	/** 디비 지정콜 처리순번입니다. */
	int	allocindex ;
	
	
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
	
	public int getAllocindex() {
		return allocindex;
	}
	public void setAllocindex(int allocindex) {
		this.allocindex = allocindex;
	} 
	
	@Override
	public byte setCommandCode() {
		return   (byte) 0xB8;
	} 
}
