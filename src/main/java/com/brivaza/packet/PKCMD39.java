/*
 * Builds the 0x39 request by taking the app version from params and the device model from
 * Build.MODEL. Each is stored as a byte array with its length in the short field before it, and
 * the result is serialized with PK39REQ. Compose does not touch the two version shorts, so they
 * are sent as 100 unless a caller sets them.
 */
package com.brivaza.packet;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;

/**
 * Request for command code 0x39 that carries the app version and the device model as length-prefixed
 * byte fields.
 */
public class PKCMD39 extends PSRoot {
	
	short verinfosoftware = 100;
	short verinfofarmware = 100;
	short sizeofmodemverinfo = 100;
	/**
	 * This stays null until composePacketByOder or setModemverinfo fills it.
	 */
	byte[] modemverinfo;
	
	short sizeoffarmwareinfo = 100;
	byte[] farmwareverinfo;
	
	public PKCMD39() {
		super();
	}
	
	public short getVerinfosoftware() {
		return verinfosoftware;
	}


	public void setVerinfosoftware(short verinfosoftware) {
		this.verinfosoftware = verinfosoftware;
	}


	public short getVerinfofarmware() {
		return verinfofarmware;
	}


	public void setVerinfofarmware(short verinfofarmware) {
		this.verinfofarmware = verinfofarmware;
	}


	public short getSizeofmodemverinfo() {
		return sizeofmodemverinfo;
	}


	public void setSizeofmodemverinfo(short sizeofmodemverinfo) {
		this.sizeofmodemverinfo = sizeofmodemverinfo;
	}


	public byte[] getModemverinfo() {
		return modemverinfo;
	}


	public void setModemverinfo(byte[] modemverinfo) {
		this.modemverinfo = modemverinfo;
	}


	public short getSizeoffarmwareinfo() {
		return sizeoffarmwareinfo;
	}


	public void setSizeoffarmwareinfo(short sizeoffarmwareinfo) {
		this.sizeoffarmwareinfo = sizeoffarmwareinfo;
	}


	public byte[] getFarmwareverinfo() {
		return farmwareverinfo;
	}


	public void setFarmwareverinfo(byte[] farmwareverinfo) {
		this.farmwareverinfo = farmwareverinfo;
	}


	@Override
	public byte[] composePacketByOder(Context context, HashMap<String, Object> params) {
		
		super.composePacketByOder(context, params);
		
		// params must be non-null and must hold an APP_VER value, or this line throws
		// NullPointerException.
		String ver = params.get("APP_VER").toString();
		String farmware = Build.MODEL;
		String farmwareVer_MINOR = String.valueOf(Build.VERSION.SDK_INT);
		
		
		// getBytes uses the platform default charset, which is UTF-8 on Android. For "1.2.3" the
		// array is 5 bytes long, so the size field becomes 5.
		setModemverinfo(ver.getBytes());		
		setSizeofmodemverinfo((short) getModemverinfo().length);
		
		setFarmwareverinfo(farmware.getBytes());
		// Each size is taken from its array right after the array is set, so the two match. A
		// length above 32767 would wrap to a negative number in the short cast.
		setSizeoffarmwareinfo((short) getFarmwareverinfo().length);
		
		PacketBuilder builder = new PacketBuilder();
		
		return builder.fromObjectToPacketByteArrayWithSize(this,PKService.PK39REQ);
		
	}

	@Override
	public byte setCommandCode() {
		return 0x39;
	}

}
