/*
 * Base for outgoing packets, holding the common header: driver id, the device number with its byte
 * length, the GPS count and record, the report time and the car state. composePacketByOder fills
 * these from the device, the active user and the GPS fix and stamps the current time. Subclass
 * handlers call it first and then set their own fields before PacketBuilder serializes the object.
 * composePacketByOderByStringCarState runs the same fill, forces a given car state and serializes
 * the object with the caller's PKService layout.
 */
package com.brivaza.packet;

import android.content.Context;
import android.log.Log;

import com.brivaza.aidl.IRemoteService;
import com.brivaza.aidl.service.GPSManager;
import com.brivaza.aidl.utils.GeoPoint;
import com.brivaza.aidl.utils.GeoTrans;
import com.brivaza.dao.DAOUser;
import com.brivaza.packet.data.EnumCarState;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.HashMap;

import util.Logging;
import util.UTILString;

/**
 * 회신 패킷을 만들기 위한 최상위 클래스
 * 
 * 
 */
public class PSRoot extends PKRoot {

	int driverId; // 드라이버 아이디
	short sizeofcdma; // 단말기아이디 길이
	String cdmanumber; // 단말기아이디

	byte gpscnt; // GPS정보가 몇개 들어있는가? (GPS정보 N개를 연속으로 송신 )
	GPSFormat gpsformat; // 위치정보
	/**
	 * Six bytes set by composePacketByOder from the local clock when the packet is composed.
	 */
	byte[] reporttime;
	byte carstate; // 차량상태

	/**
	 * The default number "0000000000" is 10 bytes, so sizeofcdma starts at 10 until the real
	 * number is read.
	 */
	public PSRoot() { // 별론 의미는 없다. composePacketByOder를 거쳐서 채워지기 때문에..

		driverId = 0;
		sizeofcdma = 0;
		cdmanumber = "0000000000";
		reporttime = new byte[] { 0, 0, 0, 0, 0, 0 };
		gpscnt = 1;
		carstate = 0;

		setOrderCode(getOrderCode());
		setDriverId(0);
		setCdmanumber("0000000000");
		setSizeofcdma((short) getCdmanumber().getBytes().length);
		setGpscnt((byte) 1);
		setGpsformat(new GPSFormat());

	}

	public int getDriverId() {
		return driverId;
	}

	public void setDriverId(int driverId) {
		this.driverId = driverId;
	}

	public short getSizeofcdma() {
		return sizeofcdma;
	}

	public void setSizeofcdma(short sizeofcdma) {
		this.sizeofcdma = sizeofcdma;
	}

	public String getCdmanumber() {
		return cdmanumber;
	}

	public void setCdmanumber(String cdmanumber) {
		this.cdmanumber = cdmanumber;
	}

	public byte getGpscnt() {
		return gpscnt;
	}

	public void setGpscnt(byte gpscnt) {
		this.gpscnt = gpscnt;
	}

	public GPSFormat getGpsformat() {
		return gpsformat;
	}

	public void setGpsformat(GPSFormat gpsformat) {
		this.gpsformat = gpsformat;
	}

	public byte[] getReporttime() {
		return reporttime;
	}

	public void setReporttime(byte[] reporttime) {
		this.reporttime = reporttime;
	}

	/**
	 * 서비스 서버로 송신하기 위한 메세지를 구성한다.
	 */
	@Override
	public byte[] composePacketByOder(Context context, HashMap<String, Object> parmap) {
		byte[] retValue = new byte[] {};

		// Driver id is reset to 0 on each compose and replaced only when an active user is found.
		setOrderCode(getOrderCode());
		setDriverId(0);

		try {
			// If reading the number throws, the previous number and size stay, for example the
			// default with size 10.
			setCdmanumber(UTILString.getDeviceCDMANumber(context));
			setSizeofcdma((short) getCdmanumber().getBytes().length);

		} catch (Exception e) {
			Log.log(getClass(), " CDMa number err " + e.getMessage());
		}

		GPSManager gpsmanger = GPSManager.newInstance(context);
		
		try {
			// One GPS record is sent per packet, so the count is reset to 1 on every compose.
			setGpscnt((byte) 0x01);

			DAOUser daouser = DAOUser.queryActivateUser(context);
			// Without an active user the driver id stays 0 and the car state keeps whatever value
			// it already had.
			if (daouser != null) {
				setDriverId(daouser.getDriverId());

				// The cast keeps only the low 8 bits of the user's int state.
				setCarstate( (byte)daouser.getCarState());
				
				Log.log(getClass(), "user carState= " + daouser.getCarState() );
				int code = daouser.getCarState();
				// This loop only logs the EnumCarState entries whose code matches and changes no
				// field.
				for(EnumCarState state : EnumCarState.values() ) {
					if( state.getCode() == code ) {
						Log.log(getClass(), "Car state= "+state.getState()+"\t"+state.toString());	
					}
				}
			}


		} catch (Exception e) {
			Logging.TraceLog(getClass(), "..### err " + e.getMessage());
		}

		// getLocation is called before the latitude, longitude, speed and degree are read into the
		// GPS record.
		gpsmanger.getLocation();
		// Degrees are scaled by 1,000,000 and cast to int, which drops any fraction; a latitude of
		// 37.5 becomes 37500000.
		getGpsformat().setLatitude((int) (gpsmanger.getLatitude() * 1000000));
		getGpsformat().setLongtitude((int) (gpsmanger.getLongitude() * 1000000));
		getGpsformat().setSpeed(gpsmanger.getSpeed());
		getGpsformat().setDegree(gpsmanger.getDegree());

		{
			GeoTrans.convert(GeoTrans.GEO, GeoTrans.TM, new GeoPoint(gpsmanger.getLongitude(), gpsmanger
					.getLatitude()));
			GeoTrans.convert(GeoTrans.GEO, GeoTrans.TM, new GeoPoint(gpsmanger.getLongitude(), gpsmanger
					.getLatitude()));

			Log.log(getClass(), "SEND : gpsformat=" + getGpsformat().getLongtitude() + ", yGeo="
					+ getGpsformat().getLatitude());
		}
		Calendar cal = Calendar.getInstance();
		// Calendar months count from 0, hence the +1, and the year is stored as an offset from
		// 2000. A MONTH value of 0 is therefore written as 1, and a year of 2000 + n is written as
		// n.
		reporttime[0] = (byte) (cal.get(Calendar.YEAR) - 2000);
		reporttime[1] = (byte) (cal.get(Calendar.MONTH) + 1);
		reporttime[2] = (byte) cal.get(Calendar.DATE);
		reporttime[3] = (byte) cal.get(Calendar.HOUR_OF_DAY);
		reporttime[4] = (byte) cal.get(Calendar.MINUTE);
		reporttime[5] = (byte) cal.get(Calendar.SECOND);

		// Returns an empty array; the useful result is the header fields set on this object.
		return retValue;
	}

	/**
	 * By default only logs and returns null; subclasses override it to send their own reply.
	 */
	@Override
	public String executeCallBack(Context context, IRemoteService service, HashMap<String, Object> parmap) {
		Log.log(getClass(), "...executeCallBack ...");
		return null;
	}

	@Override
	public byte setCommandCode() {
		return 0;
	}

	@Override
	public PK[] definePacketOrder() {
		return new PK[] {};
	}

	public void setPacketElementStrong() {
	}

	public byte getCarstate() {
		return carstate;
	}

	public void setCarstate(byte carstate) {
		this.carstate = carstate;
	}
	
	

	/**
	 * The car state is set after composePacketByOder because that call copies the active user's
	 * state and would overwrite a value set earlier.
	 */
	public byte[] composePacketByOderByStringCarState(Context context,
			byte theCarState, PKService pkService) {

		composePacketByOder(context, null );
		
		Log.log(getClass(), "carState Code= "+ theCarState);
		
		setCarstate(theCarState);
		
		// The JSON dump is only logged, and a Gson failure is logged without stopping
		// serialization.
		try {
			Gson gs = new Gson();
			String json = gs.toJson(this);
			Log.log(getClass(), "data:: "+json);
		} catch (Exception e) {
			Logging.TraceLog(getClass(), " 0x31 0x31상태값 강제로 변경 후 데이타 오류 "+e.getMessage());
		}
		
		
		// Serializes this object itself, so the header and the forced car state just set are what
		// go into the bytes.
		PacketBuilder pb = new PacketBuilder();
		return pb.fromObjectToPacketByteArrayWithSize(this, pkService );
	}
}
