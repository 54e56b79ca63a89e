/*
 * Holds the 0x13 reply fields. executeCallBack only writes a log line and returns null, and it
 * leaves the fields unchanged.
 */
package com.brivaza.packet;

import android.content.Context;
import android.log.Log;

import com.brivaza.aidl.IRemoteService;

import java.util.HashMap;

/**
 * Reply for command 0x13 that carries allocIndex, allocSate and userState. It is serialized with the
 * PK13CB layout.
 */
public class PKCMD13CB extends PSRoot {

	int allocIndex = 0;
	byte allocSate = 0;
	/**
	 * PKCMD13 never sets this field, so replies it builds carry 0 here.
	 */
	byte userState = 0;
	
	@Override
	public String executeCallBack(Context context, IRemoteService service, HashMap<String, Object> params) {
        
        Log.log(getClass(), "...로그인해서 결과 드라이버 아이디를 가져온다 ");
        
		return null;
	}
	
	public int getAllocIndex() {
		return allocIndex;
	}

	public void setAllocIndex(int allocIndex) {
		this.allocIndex = allocIndex;
	}

	public byte getAllocSate() {
		return allocSate;
	}

	/**
	 * PKCMD13 uses this setter to copy its received state into the reply before serializing it.
	 */
	public void setAllocSate(byte allocSate) {
		this.allocSate = allocSate;
	}
	
	public byte getUserState() {
		return userState;
	}

	public void setUserState(byte userState) {
		this.userState = userState;
	}

	@Override
	public byte setCommandCode() {
		return 0x13;
	}

}
