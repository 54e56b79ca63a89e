package com.brivaza.packet;

import android.content.Context;
import android.log.Log;

import com.brivaza.aidl.IRemoteService;

import java.util.Arrays;
import java.util.HashMap;

import util.UTILString;

/**
 * Handles command 0x69; a reply is sent, and the base handler is never invoked.
 */
public class PRCMD69 extends PRRoot {
	/** 배차 인덱스  */
	int allocindex;
	/** 경도 */
	int longitude;
	/** 위도 */
	int latitude;
	/** 호출장소길이 */
	short sizeofcallplace;
	/** 호출장소명 */
	byte[] callplace;
	/** 호출자 상세정보길이 */
	short sizeofcallplacedetail;
	/** 호출자 상세정보 */
	byte[] callplacedetail;
	/** 호출자 전화번호 길이 */
	short sizeofclientnumber;
	/** 호출자 전화번호 */
	byte[] clientnumber;
	/** 0-선결제(현금) 1-후결제(카드) */
	byte payafter=0;
	/** 0-위치동정없는 신형단말 1-위치동정Gps단말 2-위치동정 Manual단말 */
	byte postionflag=0;
	/** 배차시간 */
	byte[] serverTime=new byte[14];
	/** 목적지경도 */
	int destinationlongtitude;
	/** 목적지위도 */
	int destinationlatitude;
	/** 목적지 길이 */
	short destinationsizeofdestination;
	/** 목적지 */
	byte[] destinationdestination;


	@Override
	public String executeCallBack(Context context,
			IRemoteService pserverService, HashMap<String, Object> param) {
		// A null service means nothing is sent; null is still returned.
		if( pserverService!=null){
			try {
				PRCMD69CB ret = new PRCMD69CB();
				ret.setTerminalnumber(UTILString.getDeviceCDMANumber(context).getBytes());
				// Length taken from the bytes set above; keep this order.
				ret.setSizeofterminalnumber((short) ret.getTerminalnumber().length);
				byte[] b = new PacketBuilder().fromObjectToPacketByteArrayWithSize(ret, PKService.PK69RECCB);
				// Logs the full reply bytes before sending.
				Log.log(this.getClass(),"..prcmd69CB "+Arrays.toString(b));
				pserverService.requestWithCallBack(null,b,null);
			} catch (Exception e) {
				Log.log(this.getClass(), "..errprcmd69CB  응답  "+e.getMessage());
			}
		}

		// Always null, whether or not the send succeeded.
		return null;

	}
	/**
	 * @return the allocindex
	 */
	public int getAllocindex() {
		return allocindex;
	}
	/**
	 * @return the longitude
	 */
	public int getLongitude() {
		return longitude;
	}
	/**
	 * @return the latitude
	 */
	public int getLatitude() {
		return latitude;
	}
	/**
	 * @return the sizeofcallplace
	 */
	public short getSizeofcallplace() {
		return sizeofcallplace;
	}
	/**
	 * @return the callplace
	 */
	public byte[] getCallplace() {
		return callplace;
	}
	/**
	 * @return the sizeofcallplacedetail
	 */
	public short getSizeofcallplacedetail() {
		return sizeofcallplacedetail;
	}
	/**
	 * @return the callplacedetail
	 */
	public byte[] getCallplacedetail() {
		return callplacedetail;
	}
	/**
	 * @return the sizeofclientnumber
	 */
	public short getSizeofclientnumber() {
		return sizeofclientnumber;
	}
	/**
	 * @return the clientnumber
	 */
	public byte[] getClientnumber() {
		return clientnumber;
	}
	/**
	 * @return the payafter
	 */
	public byte getPayafter() {
		return payafter;
	}
	/**
	 * @return the postionflag
	 */
	public byte getPostionflag() {
		return postionflag;
	}
	/**
	 * @return the serverTime
	 */
	public byte[] getServerTime() {
		return serverTime;
	}

	@Override
	public byte setCommandCode() {
		return 0x69;
	}
	/**
	 * The matching sizeofclientnumber is not updated here.
	 */
	public void setClientnumber(byte[] b) {
		this.clientnumber=b;

	}
	/**
	 * @return the destinationlongtitude
	 */
	public int getDestinationlongtitude() {
		return destinationlongtitude;
	}
	/**
	 * @return the destinationlatitude
	 */
	public int getDestinationlatitude() {
		return destinationlatitude;
	}
	/**
	 * @return the destinationsizeofdestination
	 */
	public short getDestinationsizeofdestination() {
		return destinationsizeofdestination;
	}
	/**
	 * @return the destinationdestination
	 */
	public byte[] getDestinationdestination() {
		return destinationdestination;
	}


}
