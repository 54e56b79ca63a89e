package com.brivaza.packet;

/**
 * Reply to 0x72: terminal number String plus its length.
 */
public class PRCMD72CB extends PRRoot {
	String terminalnumber;
	/**
	 * The byte length of the encoded terminalnumber.
	 */
	short sizeofterminalnumber;
	/**
	 * @return the sizeofterminalnumber
	 */
	public short getSizeofterminalnumber() {
		return sizeofterminalnumber;
	}
	/**
	 * @param sizeofterminalnumber the sizeofterminalnumber to set
	 */
	public void setSizeofterminalnumber(short sizeofterminalnumber) {
		this.sizeofterminalnumber = sizeofterminalnumber;
	}
	/**
	 * @return the terminalnumber
	 */
	public String getTerminalnumber() {
		return terminalnumber;
	}
	/**
	 * @param terminalnumber the terminalnumber to set
	 */
	public void setTerminalnumber(String terminalnumber) {
		this.terminalnumber = terminalnumber;
	}
	@Override
	public byte setCommandCode() {
		return 0x72;
	}
}
