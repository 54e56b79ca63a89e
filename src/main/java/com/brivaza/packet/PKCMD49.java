/*
 * Builds the 0x49 request and acts on its reply. The request takes the shared fields from the base
 * class, then the temporary-car state, and is laid out as PK49REQ. On the reply, a 0x48 packet
 * with that state is sent through the remote service, laid out as PK49REQCB.
 */
package com.brivaza.packet;

import android.content.Context;

import com.brivaza.aidl.IRemoteService;
import com.brivaza.packet.data.EnumCarState;

import java.util.HashMap;

public class PKCMD49 extends PSRoot {
	
	public byte setCommandCode() {
		return 0x49;
	}

	@Override
	public byte[] composePacketByOder(Context app, HashMap<String, Object> dataMap) {
		super.composePacketByOder(app, dataMap);
		try {
			
			// Set after the base call, so this is the value serialised whatever the base filled
			// in.
			setCarstate(EnumCarState.CAR_STATE_TMPCAR.getCode());
			return new PacketBuilder().fromObjectToPacketByteArrayWithSize(this, PKService.PK49REQ);

		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public String executeCallBack(Context app, IRemoteService irmS, HashMap<String, Object> dataMap) {

		try {
			PKCMD48 tmpCmd48 = new PKCMD48();
			tmpCmd48.setCarstate(EnumCarState.CAR_STATE_TMPCAR.getCode());
			// The returned bytes are dropped, and the object is serialised again below with the
			// PK49REQCB layout.
			tmpCmd48.composePacketByOder(app, null);
			
			PacketBuilder builder = new PacketBuilder();
			
			irmS.requestWithCallBack(null, 
					builder.fromObjectToPacketByteArrayWithSize(tmpCmd48, PKService.PK49REQCB), 
					null);
			
		} catch (Exception e) {}

		return null;
	}	
}
