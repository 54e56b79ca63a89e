/*
 * Reply to 0x77 holding one call-result byte with accessors. executeCallBack does nothing with the
 * reply and returns null.
 */
package com.brivaza.packet;

import android.content.Context;

import com.brivaza.aidl.IRemoteService;

import java.util.HashMap;

public class PKCMD77CB extends PSRoot {
	byte callresult;

	@Override
	public byte setCommandCode() {
		return 0x77;
	}

	public byte getCallresult() {
		return callresult;
	}

	public void setCallresult(byte callresult) {
		this.callresult = callresult;
	}

	@Override
	public String executeCallBack(Context app, IRemoteService irmS, HashMap<String, Object> dataMap) {
		return null;
	}

}
