package com.brivaza.packet;

import android.content.Context;

import java.util.HashMap;

/**
 * Request for command code 0x11. The class name and the code differ, so the code must be taken from
 * setCommandCode.
 */
public class PKCMD44 extends PSRoot {
	
	int userid;
	
	/**
	 * This defaults to two zero bytes, and the array keeps that fixed length unless it is
	 * replaced.
	 */
	byte[] centercd = {0x0,0x0};
	
	int userpasswd;
	
	//push id 용
	short sizeofgcm;
	byte[] gcmkey;

	public PKCMD44() {
		super();
	}
	
	public short getSizeofgcm() {
		return sizeofgcm;
	}

	public void setSizeofgcm(short sizeofgcm) {
		this.sizeofgcm = sizeofgcm;
	}

	public byte[] getGcmkey() {
		return gcmkey;
	}

	public void setGcmkey(byte[] gcmkey) {
		this.gcmkey = gcmkey;
	}

	public byte[] getCentercd() {
		return centercd;
	}

	public void setCentercd(byte[] centercd) {
		this.centercd = centercd;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getUserpasswd() {
		return userpasswd;
	}
	

	public void setUserpasswd(int userpasswd) {
		this.userpasswd = userpasswd;
	}

	@Override
	public byte[] composePacketByOder(Context context, HashMap<String, Object> params) {
		
		super.composePacketByOder(context, params);
		
		// The driver id is cleared after the base header is filled, so this request is sent
		// without a driver id.
		setDriverId(0);//CMD17은 드라이버 ID안줌...
		
		PacketBuilder builder = new PacketBuilder();
		
		return builder.fromObjectToPacketByteArrayWithSize(this,PKService.PK44REQ);
		
	}

	@Override
	public byte setCommandCode() {
		return 0x11;
	}

}
