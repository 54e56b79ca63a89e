/*
 * Handles command 0x70, which carries an allocation index and a fail reason with a length field,
 * by answering with a PRCMD70CB built from the call parameters plus the device's number as a
 * String. The reply is serialized with PK70RECCB and logged before sending. It returns null in
 * every case and never calls the base handler.
 */
package com.brivaza.packet;

import android.content.Context;
import android.log.Log;

import com.brivaza.aidl.IRemoteService;

import java.util.Arrays;
import java.util.HashMap;

import util.UTILString;

public class PRCMD70  extends PRRoot {
	short mSizeoffailreason;
	byte[] mFailreason;
	int allocindex;

	@Override
	public byte setCommandCode() {
		return 0x70;
	}

	@Override
	public String executeCallBack(Context context,
			IRemoteService pserverService, HashMap<String, Object> param) {

		if( pserverService!=null){
			try {
				PRCMD70CB ret = new PRCMD70CB();
				// Composing runs before the terminal number is set, so if it fills those fields
				// the explicit values below overwrite them.
				ret.composePacketByOder(context,param);
				ret.setTerminalnumber(UTILString.getDeviceCDMANumber(context));
				// Length is the byte count of the string's default-charset encoding, not its
				// character count.
				ret.setSizeofterminalnumber((short) ret.getTerminalnumber().getBytes().length);
				byte[] b=new PacketBuilder().fromObjectToPacketByteArrayWithSize(ret, PKService.PK70RECCB);
				Log.i("PRCMD70","..PK70RECCB "+Arrays.toString(b));
				pserverService.requestWithCallBack(null,b,null);

			} catch (Exception e) {
				Log.log(this.getClass(), "..err  응답  "+e.getMessage());

			}
		}
		return null;
	}


	public short getSizeoffailreason() {
		return mSizeoffailreason;
	}


	public byte[] getFailreason() {
		return mFailreason;
	}


	public void setSizeoffailreason(short sizeoffailreason) {
		mSizeoffailreason = sizeoffailreason;
	}


	public void setFailreason(byte[] failreason) {
		mFailreason = failreason;
	}


}
