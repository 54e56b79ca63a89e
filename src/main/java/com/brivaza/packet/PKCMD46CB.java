/*
 * Holds the fields of the reply to command 0x46: an int index, a short count, a short size and a
 * callstate byte array. Every field has a getter and setter except callstate, which has none.
 */
package com.brivaza.packet;

public class PKCMD46CB extends PSRoot {

	int dbindex;
	short callcnt;
	short sizeofcallstate;
	byte[] callstate;

	@Override
	public byte setCommandCode() {
		return 0x46;
	}

	public int getDbindex() {
		return dbindex;
	}

	public void setDbindex(int dbindex) {
		this.dbindex = dbindex;
	}

	public short getCallcnt() {
		return callcnt;
	}

	public void setCallcnt(short callcnt) {
		this.callcnt = callcnt;
	}

	public short getSizeofcallstate() {
		return sizeofcallstate;
	}

	public void setSizeofcallstate(short sizeofcallstate) {
		this.sizeofcallstate = sizeofcallstate;
	}

}
