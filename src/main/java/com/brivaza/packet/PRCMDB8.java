/*
 * Adds a caller name with its short size and a request time to PRCMD68's fields for command 0xB8.
 * executeCallBack answers with a PRCMDB8CB holding the common header, this device's terminal
 * number and byte length, and the inherited allocation index, serialized in the PKB8RECCB layout.
 */
package com.brivaza.packet;

import android.content.Context;

import com.brivaza.aidl.IRemoteService;

import java.util.HashMap;

import util.UTILString;

/** 
 * 지명콜 요청 패킷
 * 전화로 걸려온 지명콜 정보를 서버에 보내 등록처리한다.
 *
 */
public class PRCMDB8 extends PRCMD68 {
	
	short	sizeofCallerName;
	/** 지명콜 고객 이름 */
	byte[]	CallerName;
	
	byte[]	timerequest;
	
	
	public PRCMDB8() {
		// The request time starts as a 14-byte zero array, and setTimerequest replaces the array
		// without checking its length.
		timerequest = new byte[14];
	}
	
	@Override
	public byte setCommandCode() {
		return (byte) 0xB8;
	}
	
	
	public String executeCallBack(Context context, IRemoteService service,
			HashMap<String, Object> parmap) {
		do {
			// break leaves the do-while, so a null service, a finished send and a swallowed
			// exception all end at the same return null.
			if(service==null) break;
			
			try {
				PRCMDB8CB cb = new PRCMDB8CB();
				cb.composePacketByOder(context, parmap);
				cb.setTerminalnumber(UTILString.getDeviceCDMANumber(context));
				cb.setSizeofterminalnumber( (short)cb.getTerminalnumber().getBytes().length);
				cb.setAllocindex(getAllocindex());
				
				byte[] pksrvOderByte = new PacketBuilder().fromObjectToPacketByteArrayWithSize(
						cb, PKService.PKB8RECCB);
				
				service.requestWithCallBack(null, pksrvOderByte, null);
			} catch (Exception e) {
			} 
		} while(false);
		return null;
	}


	public short getSizeofCallerName() {
		return sizeofCallerName;
	}


	public void setSizeofCallerName(short sizeofCallerName) {
		this.sizeofCallerName = sizeofCallerName;
	}


	public byte[] getCallerName() {
		return CallerName;
	}


	public void setCallerName(byte[] callerName) {
		CallerName = callerName;
	}


	public byte[] getTimerequest() {
		return timerequest;
	}


	public void setTimerequest(byte[] timerequest) {
		this.timerequest = timerequest;
	}
	
}
