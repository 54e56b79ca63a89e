/*
 * Answers command 0xB1, taking its allocation index from the inherited getAllocindex.
 * executeCallBack builds a PRCMDB1CB with the common header and that index, serializes it with the
 * PKB1RECCB layout and sends it. A null service makes the send throw; that failure and any other
 * is caught and logged, and null is returned.
 */
package com.brivaza.packet;

import android.content.Context;
import android.log.Log;

import com.brivaza.aidl.IRemoteService;

import java.util.HashMap;

public class PRCMDB1 extends PRCMD69 {

	
	
	@Override
	public byte setCommandCode() {
		return (byte) 0xB1;
	}
	
	@Override
	public String executeCallBack(Context context, IRemoteService service , HashMap<String, Object> parmap) 
	{
		do {
			try {
				PRCMDB1CB cb = new PRCMDB1CB();
				cb.composePacketByOder(context, parmap);
				cb.setAllocindex(getAllocindex());
				byte[] pksrvOderByte = new PacketBuilder().fromObjectToPacketByteArrayWithSize(
						cb, PKService.PKB1RECCB);
				
				service.requestWithCallBack(null, pksrvOderByte, null);
			} catch (Exception e) {
				Log.log(getClass(), "..err 지정배차당첨전송 응답  "+e.getMessage());
			} 
		} while(false);
		return null;
	}
	
}
