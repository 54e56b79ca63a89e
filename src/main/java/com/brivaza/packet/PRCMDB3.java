/*
 * Represents the 0xB3 order-cancel message: an order index, a cancel code and a cancel message
 * with its short size. executeCallBack answers it with a PRCMDB3CB holding the common header, this
 * device's terminal number and byte length, and the same order index. The reply is serialized with
 * the PKB3RECCB layout and sent through the remote service.
 */
package com.brivaza.packet;

import android.content.Context;
import android.log.Log;

import com.brivaza.aidl.IRemoteService;

import java.util.HashMap;

import util.UTILString;

public class PRCMDB3 extends PSRoot {
	
	
	int			allocindex; 
	
	/** 
	 * 0x00 : 정상콜 데이타 OBJECT삭제 
     * 0x01 :후불콜(배차취소) 
     * 0x02 : 줌콜로 전환시(배차취소)
     * 0x03 배차거절시 
	 */
	byte			cancelCode;
	
	
	
	
	short			sizeofcancelMessage;
	/** 오더 취소를 위한 메시지 */
	byte[]			cancelMessage;
	@Override
	public byte setCommandCode() {
		return (byte) 0xB3;
	}

	 
	
	@Override
	public String executeCallBack(Context context, IRemoteService service , HashMap<String, Object> parmap) 
	{
		do {
			// A null service returns null here, while any attempted send returns the empty string.
			if(service==null) return null;
			
			try {
				PRCMDB3CB cb = new PRCMDB3CB();
				cb.composePacketByOder(context, parmap);
				cb.setTerminalnumber(UTILString.getDeviceCDMANumber(context));
				cb.setSizeofterminalnumber( (short)cb.getTerminalnumber().getBytes().length);
				// The index copied here is the order the server named, so the reply refers to the
				// same order.
				cb.setAllocindex(getAllocindex());
				
				byte[] pksrvOderByte = new PacketBuilder().fromObjectToPacketByteArrayWithSize(
						cb, PKService.PKB3RECCB);
				
				service.requestWithCallBack(null, pksrvOderByte, null);
			} catch (Exception e) {
				Log.log(getClass(), "..er  "+e.getMessage());
			} 
		} while(false);
		// Returns the empty string even when building or sending threw; the error is only logged.
		return "";
	}
	
	
	public int getAllocindex() {
		return allocindex;
	}
	public byte getCancelCode() {
		return cancelCode;
	}
	
	
	public short getSizeofcancelMessage() {
		return sizeofcancelMessage;
	}
	public byte[] getCancelMessage() {
		return cancelMessage;
	}
}
