/*
 * Builds the outgoing request for command code 0x12, which adds three consent flag bytes, each
 * starting at 0. composePacketByOder first runs the parent's composition step, then has
 * PacketBuilder turn this object into bytes using the PKService.PK12REQ layout. It logs a Gson
 * JSON dump of the object and returns the built bytes. A failure while logging is caught and
 * ignored, so it cannot stop the packet from being returned.
 */
package com.brivaza.packet;

import android.content.Context;
import android.log.Log;

import com.google.gson.Gson;

import java.util.HashMap;

public class PKCMD12 extends PSRoot{
	byte isAggServiceUse = 0;
	byte isAggUsePrivateInfo = 0;
	byte isAggUsePosition = 0;
	/**
	 * The same code that PKCMD12CB returns, so a request and its reply share 0x12.
	 */
	@Override
	public byte setCommandCode() {
		return 0x12;
	}
	
	
	@Override
	public byte[] composePacketByOder(Context context, HashMap<String, Object> optionMap)
	{
		//데이타 수정해서 보내야할 항목들이 있는 경우에 업데이트 해서 보냄.
		super.composePacketByOder(context, optionMap);
		byte[] data = new PacketBuilder().fromObjectToPacketByteArrayWithSize(this, PKService.PK12REQ);
		// Any exception from Gson or the logger is dropped, and the data built above is still
		// returned.
		try
		{			
			String daoJson = new Gson().toJson(this , PKCMD12.class);
			Log.log(getClass(), "dao data json "+ daoJson);
		}catch(Exception e)
		{
			//로깅 실패는 무시
		}
		return data;
	}
	public byte getIsAggServiceUse() {
		return isAggServiceUse;
	}
	public void setIsAggServiceUse(byte isAggServiceUse) {
		this.isAggServiceUse = isAggServiceUse;
	}
	public byte getIsAggUsePrivateInfo() {
		return isAggUsePrivateInfo;
	}
	public void setIsAggUsePrivateInfo(byte isAggUsePrivateInfo) {
		this.isAggUsePrivateInfo = isAggUsePrivateInfo;
	}
	public byte getIsAggUsePosition() {
		return isAggUsePosition;
	}
	public void setIsAggUsePosition(byte isAggUsePosition) {
		this.isAggUsePosition = isAggUsePosition;
	}
}
