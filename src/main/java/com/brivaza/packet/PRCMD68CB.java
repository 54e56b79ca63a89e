package com.brivaza.packet;

// 멀티배차후에 처리 현황 콜백 응답
public class PRCMD68CB extends PRRoot {


	/**
	 * 단말번호(CDMA 휴대폰번호)
	 */
	String terminalnumber;
	/**
	 * 단말번호(CDMA 휴대폰번호) 길이
	 */
	short sizeofterminalnumber;

	/**
	 * Same code as the request it answers.
	 */
	@Override
	public byte setCommandCode() {
		return 0x68;
	}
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

}
