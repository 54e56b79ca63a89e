/*
 * Holds the one-byte result of the reply to command 0x12. Its callback only logs that byte and
 * returns null.
 */
package com.brivaza.packet;

import android.content.Context;
import android.log.Log;

import com.brivaza.aidl.IRemoteService;

import java.util.HashMap;

/**
 * Reply to the request sent with command code 0x12.
 */
public class PKCMD12CB extends PSRoot{
	/**
	 * Has no setter here, so this is filled by whatever code parses the reply.
	 */
	byte result;

	@Override
	public byte setCommandCode() {
		return 0x12;
	}
	
	@Override
	public String executeCallBack(Context context, IRemoteService aidlService, HashMap<String, Object> dataMap) {		
		Log.log(getClass(), "...로그인해서 결과 드라이버 아이디를 가져온다 " + result);
		return null;
	}

	public byte getResult() {
		return result;
	}
}
