/*
 * Keeps PRCMDB8's fields under command 0xB9 and replaces its reply. executeCallBack sends a
 * PRCMDB9CB, with PRCMDB8CB's fields, serialized with PKB9RECCB. As in PRCMDB8, a null service
 * skips the send, exceptions are dropped, and null is returned in every case.
 */
package com.brivaza.packet;

import android.content.Context;

import com.brivaza.aidl.IRemoteService;

import java.util.HashMap;

import util.UTILString;

/** 
* 실시간 지점 조회 패킷
*/
public class PRCMDB9 extends PRCMDB8 {


	public String executeCallBack(Context context, IRemoteService service,
			HashMap<String, Object> parmap) {
		do {
			if(service==null) break;

			try {
				PRCMDB9CB cb = new PRCMDB9CB();
				cb.composePacketByOder(context, parmap);
				cb.setTerminalnumber(UTILString.getDeviceCDMANumber(context));
				cb.setSizeofterminalnumber( (short)cb.getTerminalnumber().getBytes().length);
				cb.setAllocindex(getAllocindex());
				
				byte[] pksrvOderByte = new PacketBuilder().fromObjectToPacketByteArrayWithSize(
						cb, PKService.PKB9RECCB);
				
				service.requestWithCallBack(null, pksrvOderByte, null);
			} catch (Exception e) {
			} 
		} while(false);
		return null;
	}
	
	@Override
	public byte setCommandCode() {
		return   (byte) 0xB9;
	}
}
