/*
 * Handles command 0x72, whose fields describe a call location and a caller, by replying with a
 * PRCMD72CB that holds the device number as a String and its encoded byte length, serialized with
 * PK72RECCB. It returns null and skips the base handler; without a service it does nothing.
 */
package com.brivaza.packet;

import android.content.Context;
import android.log.Log;

import com.brivaza.aidl.IRemoteService;

import java.util.HashMap;

import util.UTILString;

public class PRCMD72 extends PRRoot {
	int allocindex;
	int longitude;
	int latitude;
	short sizeofcallplace;
	String callplace;

	short sizeofcallplacedetail;
	String callplacedetail;

	short sizeofclientnumber;
	String clientnumber;
	byte payafter=0;
	byte postionflag=0;

	@Override
	public byte setCommandCode() {
	    return 0x72;
	}
	@Override
	public String executeCallBack(Context context,
			IRemoteService pserverService, HashMap<String, Object> param) {
		if( pserverService!=null){
			try {
				PRCMD72CB ret = new PRCMD72CB();
				ret.setTerminalnumber(UTILString.getDeviceCDMANumber(context));
				// Uses the getBytes() length, for example 11 for an 11-digit number.
				ret.setSizeofterminalnumber((short) ret.getTerminalnumber().getBytes().length);
				byte[] b=new PacketBuilder().fromObjectToPacketByteArrayWithSize(ret, PKService.PK72RECCB);
				pserverService.requestWithCallBack(null,b,null);
			} catch (Exception e) {
				Log.log(this.getClass(), "..err  응답  "+e.getMessage());
			}
		}
		return null;

	}


}
