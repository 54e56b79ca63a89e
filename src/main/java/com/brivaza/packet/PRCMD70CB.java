package com.brivaza.packet;

/**
 * Reply to 0x70; the terminal number is a String and its length is given separately.
 */
public class PRCMD70CB extends PRRoot {
	/**
	 * Byte length of the encoded terminalnumber.
	 */
	short sizeofterminalnumber;
	/**
	 * 단말번호(CDMA 휴대폰번호)
	 */
	String terminalnumber;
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

	/**
	 * Same code as the request.
	 */
	@Override
	public byte setCommandCode() {
		return 0x70;
	}
}
