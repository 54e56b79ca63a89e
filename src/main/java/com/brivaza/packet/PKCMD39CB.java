/*
 * Holds the settings returned for 0x39, and it has only fields and accessors, with no compose or
 * callback override. Fields are declared in wire order, and each variable-length array comes right
 * after its size field. That size is a short for callcenternum and alloclinenum and a single byte
 * for waitList. The setters do not keep a size and its array in step, so code that replaces one
 * must also update the other.
 */
package com.brivaza.packet;

/**
 * Reply for command 0x39 that holds server settings. Each byte[] is preceded by its own size field,
 * and the field order is expected to match the PK39 reply layout.
 */
public class PKCMD39CB extends PSRoot {
	
	short softwareverinfo;
	short intervalcallstate;
	short intervalcalldisplay;
	/**
	 * Holds the byte count of callcenternum, which follows it.
	 */
	short sizeofcallcenternum;
	byte[] callcenternum;
	
	/**
	 * These are four single-byte values placed between the call center number and the alloc line
	 * number in declaration order.
	 */
	byte allocwaitavable;
	byte callstateavable;
	byte userinfocraptavable;
	byte callbuttonavable;
	/**
	 * Holds the byte count of alloclinenum and is a short like sizeofcallcenternum.
	 */
	short sizeOfalloclinenum;	
	byte[] alloclinenum;
	
	
	byte cntGpsRealCar;
	byte cntGpsEmptyCar;
	short cicleempCar;
	short ciclerealCar;
	byte isCallavable;
	short areaCancablecircle;
	short reservationlimitetime;
	/**
	 * A Java byte is signed, so a 200-byte list would read back here as -56. Use sizeOfwaitList &
	 * 0xFF to get a value from 0 to 255.
	 */
	byte sizeOfwaitList;
	byte[] waitList;
	/**
	 * This is the last field and comes after waitList.
	 */
	short allocwaitinterval;

	public short getCicleempCar() {
		return cicleempCar;
	}

	public void setCicleempCar(short cicleempCar) {
		this.cicleempCar = cicleempCar;
	}

	public short getCiclerealCar() {
		return ciclerealCar;
	}

	public void setCiclerealCar(short ciclerealCar) {
		this.ciclerealCar = ciclerealCar;
	}

	public byte getIsCallavable() {
		return isCallavable;
	}

	public void setIsCallavable(byte isCallavable) {
		this.isCallavable = isCallavable;
	}

	public byte getCntGpsEmptyCar() {
		return cntGpsEmptyCar;
	}

	public void setCntGpsEmptyCar(byte cntGpsEmptyCar) {
		this.cntGpsEmptyCar = cntGpsEmptyCar;
	}

	public byte getCntGpsRealCar() {
		return cntGpsRealCar;
	}

	public void setCntGpsRealCar(byte cntGpsRealCar) {
		this.cntGpsRealCar = cntGpsRealCar;
	}

	public short getAreaCancablecircle() {
		return areaCancablecircle;
	}

	public void setAreaCancablecircle(short areaCancablecircle) {
		this.areaCancablecircle = areaCancablecircle;
	}

	public short getReservationlimitetime() {
		return reservationlimitetime;
	}

	public void setReservationlimitetime(short reservationlimitetime) {
		this.reservationlimitetime = reservationlimitetime;
	}

	/**
	 * Returns the raw signed byte, so callers that size arrays from it must mask it themselves.
	 */
	public byte getSizeOfwaitList() {
		return sizeOfwaitList;
	}

	public void setSizeOfwaitList(byte sizeOfwaitList) {
		this.sizeOfwaitList = sizeOfwaitList;
	}

	public byte[] getWaitList() {
		return waitList;
	}

	public void setWaitList(byte[] waitList) {
		this.waitList = waitList;
	}

	public short getAllocwaitinterval() {
		return allocwaitinterval;
	}

	public void setAllocwaitinterval(short allocwaitinterval) {
		this.allocwaitinterval = allocwaitinterval;
	}

	public byte getCallbuttonavable() {
		return callbuttonavable;
	}

	public void setCallbuttonavable(byte callbuttonavable) {
		this.callbuttonavable = callbuttonavable;
	}

	public short getSizeOfalloclinenum() {
		return sizeOfalloclinenum;
	}

	public void setSizeOfalloclinenum(short sizeOfalloclinenum) {
		this.sizeOfalloclinenum = sizeOfalloclinenum;
	}

	public byte[] getAlloclinenum() {
		return alloclinenum;
	}

	public void setAlloclinenum(byte[] alloclinenum) {
		this.alloclinenum = alloclinenum;
	}

	public short getSizeofcallcenternum() {
		return sizeofcallcenternum;
	}

	public void setSizeofcallcenternum(short sizeofcallcenternum) {
		this.sizeofcallcenternum = sizeofcallcenternum;
	}

	public byte[] getCallcenternum() {
		return callcenternum;
	}

	/**
	 * This leaves sizeofcallcenternum unchanged.
	 */
	public void setCallcenternum(byte[] callcenternum) {
		this.callcenternum = callcenternum;
	}

	public short getSoftwareverinfo() {
		return softwareverinfo;
	}

	public void setSoftwareverinfo(short softwareverinfo) {
		this.softwareverinfo = softwareverinfo;
	}

	public short getIntervalcallstate() {
		return intervalcallstate;
	}

	public void setIntervalcallstate(short intervalcallstate) {
		this.intervalcallstate = intervalcallstate;
	}

	public short getIntervalcalldisplay() {
		return intervalcalldisplay;
	}

	public void setIntervalcalldisplay(short intervalcalldisplay) {
		this.intervalcalldisplay = intervalcalldisplay;
	}
	
	public byte getAllocwaitavable() {
		return allocwaitavable;
	}

	public void setAllocwaitavable(byte allocwaitavable) {
		this.allocwaitavable = allocwaitavable;
	}

	public PKCMD39CB() {
		super();
	}

	public byte getCallstateavable() {
		return callstateavable;
	}

	public void setCallstateavable(byte callstateavable) {
		this.callstateavable = callstateavable;
	}

	/**
	 * Returns the same code as the request PKCMD39, so the code alone does not tell the request
	 * and the reply apart.
	 */
	@Override
	public byte setCommandCode() {
		return 0x39;
	}

	public byte getUserinfocraptavable() {
		return userinfocraptavable;
	}

	public void setUserinfocraptavable(byte userinfocraptavable) {
		this.userinfocraptavable = userinfocraptavable;
	}

}
