/*
 * Answers command 0xB7, taking its allocation index from PRCMD68. executeCallBack returns null at
 * once without a service. Otherwise it builds a PRCMDB7CB with the common header, this device's
 * terminal number and byte length and that index, and sends it in the PKB7RECCB layout.
 */
package com.brivaza.packet;

import android.content.Context;

import com.brivaza.aidl.IRemoteService;

import java.util.HashMap;

import util.UTILString;

/**
 * PK 디비전중 7번째. (원스톱콜 상태변화 콜)
 *
 */
public class PRCMDB7 extends  PRCMD68 {

	@Override
	public byte setCommandCode() { 
		return (byte) 0xB7;
	}
	
	@Override
	public String executeCallBack(Context context, IRemoteService service, HashMap<String, Object> parmap) 
	{
		do {
			if(service==null) return null;
			
			try {
				PRCMDB7CB cb = new PRCMDB7CB();
				cb.composePacketByOder(context, parmap);
				cb.setTerminalnumber(UTILString.getDeviceCDMANumber(context));
				cb.setSizeofterminalnumber( (short)cb.getTerminalnumber().getBytes().length);
				cb.setAllocindex(getAllocindex());
				
				byte[] pksrvOderByte = new PacketBuilder().fromObjectToPacketByteArrayWithSize(
						cb, PKService.PKB7RECCB);
				
				service.requestWithCallBack(null, pksrvOderByte, null);
			} catch (Exception e) {
			} 
		} while(false);
		// Exceptions from building or sending are dropped without logging; the empty string is
		// returned either way.
		return "";
	}
}
