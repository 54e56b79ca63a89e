/*
 * Answers command 0xB0. When a service is present, executeCallBack builds a PRCMDB0CB with the
 * common header, this device's terminal number, its byte length and this message's allocindex. It
 * serializes the reply with the PK72RECCB layout and sends it, logging any failure.
 */
package com.brivaza.packet;

import android.content.Context;
import android.log.Log;

import com.brivaza.aidl.IRemoteService;

import java.util.HashMap;

import util.UTILString;

public class PRCMDB0 extends PRRoot{
	int allocindex;
	short sizeoffailreason;
	byte[] failreason;
	
	
	@Override
	public String executeCallBack(Context context, IRemoteService service , HashMap<String, Object> parmap) {
		do {
			try {
				if(service!=null)
				{
					PRCMDB0CB cb = new PRCMDB0CB();
					cb.composePacketByOder(context, parmap);
					
					cb.setTerminalnumber(UTILString.getDeviceCDMANumber(context));
					// The size is the number's byte length in the default charset, so it is set
					// after the number; a ten-digit number gives 10.
					cb.setSizeofterminalnumber( (short) cb.getTerminalnumber().getBytes().length);
					cb.setAllocindex(getAllocindex());
					
					byte[] pksrvOderByte = new PacketBuilder().fromObjectToPacketByteArrayWithSize(
							cb, PKService.PK72RECCB);
					
					service.requestWithCallBack(null, pksrvOderByte, null);
				}
			} catch (Exception e) {
				Log.log(getClass(), "..err  응답  "+e.getMessage());
			} 
		} while(false);
		// Returns null whether or not the reply was sent.
		return null;
	}
	
	@Override
	public byte setCommandCode() {
		return (byte) 0xB0;
	}
	
	public int getAllocindex() {
		return allocindex;
	}
	
}
