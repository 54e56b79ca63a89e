/*
 * Holds the reply to command 0x11, which is the same code PKCMD44 sends. Its executeCallBack
 * writes the result to the log and returns null without acting on it.
 */
package com.brivaza.packet;

import android.content.Context;
import android.log.Log;

import com.brivaza.aidl.IRemoteService;

import java.util.HashMap;

/**
 * Reply for command 0x11 that holds three consent flags, an int result, and a message with a short
 * length prefix.
 */
public class PKCMD44CB extends PSRoot {
	
	/**
	 * The three flags stay 0 until they are set or parsed.
	 */
	byte isAggreeService = 0x0;
	byte isAggreePrivateInfoUse = 0x0;
	byte isAggreeLocationUse = 0x0;
	
	int result;
	
	/**
	 * Holds the byte count of message, which follows it. setMessage does not update this count, so
	 * the two must be set together.
	 */
	short sizeofMessage;
	
	/**
	 * This stays as raw bytes, and this class applies no charset to it.
	 */
	byte[] message;
	
	public PKCMD44CB() { 
		super();
	}

	@Override
	public String executeCallBack(Context context, IRemoteService service, HashMap<String, Object> params) {		
		
		// This only logs, and the method returns null rather than a string.
		Log.log(getClass(), "...로그인해서 결과 드라이버 아이디를 가져온다 " + result);
		
		return null;
	}

	public short getSizeofMessage() {
		return sizeofMessage;
	}

	public void setSizeofMessage(short sizeofMessage) {
		this.sizeofMessage = sizeofMessage;
	}

	public byte[] getMessage() {
		return message;
	}

	public void setMessage(byte[] message) {
		this.message = message;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public byte getIsAggreeService() {
		return isAggreeService;
	}

	public void setIsAggreeService(byte isAggreeService) {
		this.isAggreeService = isAggreeService;
	}

	public byte getIsAggreePrivateInfoUse() {
		return isAggreePrivateInfoUse;
	}

	public void setIsAggreePrivateInfoUse(byte isAggreePrivateInfoUse) {
		this.isAggreePrivateInfoUse = isAggreePrivateInfoUse;
	}

	public byte getIsAggreeLocationUse() {
		return isAggreeLocationUse;
	}

	public void setIsAggreeLocationUse(byte isAggreeLocationUse) {
		this.isAggreeLocationUse = isAggreeLocationUse;
	}

	@Override
	public byte setCommandCode() {
		return 0x11;
	}

}
