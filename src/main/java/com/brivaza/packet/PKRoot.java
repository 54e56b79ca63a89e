package com.brivaza.packet;

import android.content.Context;

import com.brivaza.aidl.IRemoteService;

import java.util.HashMap;

//패킷들의 루틴정의.
public abstract class PKRoot {
	
	/**
	 * Every packet starts with these two fixed bytes and ends with Tail 0x7D.
	 */
	byte[] Header = {0x4E,0x47};	//고정
	
	/**
	 * Default length is 1024 until a subclass or the builder sets it.
	 */
	short dataLen = 1024;			//패킷 data길이

	byte orderCode;			//패킷 오더코드
	
	/**
	 * Default error code 0x33.
	 */
	byte errCode = 0x33;
	
	byte Tail = 0x7D;

	/**
	 * Runs before subclass field initializers, so setCommandCode must return a constant and must
	 * not read subclass fields.
	 */
	public PKRoot() {
		orderCode = setCommandCode();
	}

	public byte[] getHeader() {
		return Header;
	}
	
	public void setHeader(byte[] header) {
		Header = header;
	}
	
	public short getDataLen() {
		return dataLen;
	}
	
	public void setDataLen(short dataLen) {
		this.dataLen = dataLen;
	}
	
	public byte getOrderCode() {
		return orderCode;
	}
	
	public void setOrderCode(byte orderCode) {
		this.orderCode = orderCode;
	}
	
	
	public byte getErrCode() {
		return errCode;
	}

	public void setErrCode(byte errCode) {
		this.errCode = errCode;
	}

	public byte getTail() {
		return Tail;
	}
	
	public void setTail(byte tail) {
		Tail = tail;
	}

	//1. packet 의 명령코드를 설정함
	public abstract byte setCommandCode(); 
	
	//2. 명령코드별 패킷의 길이를 설정함. 
	public void setDataLen() {}
	
	//3. 명령코드별 packetByOder를 정의함          
	public abstract PK[] definePacketOrder();	
	
	//5. 명령에 대한 TX 정보 composePacket 으로 리턴함 
	public abstract byte[] composePacketByOder(Context app, HashMap<String, Object> dataMap);
	
	//6. 명령에 대한 RX 정보 callback 함수에 적용함 
	public abstract String executeCallBack(Context app, IRemoteService irmS, HashMap<String, Object> dataMap);
}
