/*
 * Holds one GPS fix (date, time, longitude, latitude, speed and heading) and converts it to and
 * from a fixed 17-byte record. Date and time are kept as three one-byte parts each. They start
 * from the device clock when the object is built, and setGPSTime can replace them later. toByte
 * writes the fields in declaration order into a direct buffer and copies them out. fromByteBuffer
 * reads the same order back from the caller's buffer.
 */
package com.brivaza.packet;

import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;

public class GPSFormat {
	/**
	 * 3 date bytes + 3 time bytes + 4 longitude + 4 latitude + 1 speed + 2 degree = 17, which is
	 * the exact capacity toByte allocates.
	 */
	public static final int SIZE  = 17;
	byte[] mDate = new byte[3];
	byte[] mTime = new byte[3];
	int longtitude = 0;
	int latitude = 0;
	byte speed;
	short degree;
	
	public GPSFormat()
	{
		Calendar c = Calendar.getInstance();
		// Year is stored as an offset from 2000 in one byte. Calendar months are 0-based, so 1 is
		// added to store January as 1.
		mDate[0] =(byte) (c.get(Calendar.YEAR) - 2000);
		mDate[1] =(byte) (c.get(Calendar.MONTH) + 1);
		mDate[2] =(byte) c.get(Calendar.DATE);
		
		mTime[0] =(byte) c.get(Calendar.HOUR_OF_DAY);
		mTime[1] =(byte) c.get(Calendar.MINUTE);
		mTime[2] =(byte) c.get(Calendar.SECOND);
	}
	
	public byte[] toByte() {
		ByteBuffer buff = ByteBuffer.allocateDirect(SIZE);
		buff.put(mDate);
		buff.put(mTime);
		// The int passes through PacketBuilder with LITTLE_ENDIAN before being put into a buffer
		// of the default ByteBuffer order.
		buff.putInt(PacketBuilder.IntegerToIntegerSize(longtitude , ByteOrder.LITTLE_ENDIAN));
		buff.putInt(PacketBuilder.IntegerToIntegerSize(latitude, ByteOrder.LITTLE_ENDIAN));
		buff.put(speed);
		buff.putShort(PacketBuilder.shortToShortSize(degree, ByteOrder.LITTLE_ENDIAN));
		((Buffer) buff).flip();
		byte[] args = new byte[SIZE];
		buff.get(args);
		buff.compact();
		((Buffer) buff).clear();
		return args;
	}
	public void fromByteBuffer(ByteBuffer buff)
	{
		// The caller's buffer must have at least 17 bytes remaining, or a BufferUnderflowException
		// is thrown. Values are read in that buffer's own byte order.
		buff.get(mDate);
		buff.get(mTime);
		longtitude = buff.getInt();
		latitude = buff.getInt();
		speed = buff.get();
		degree = buff.getShort();
	}
	
	
	/**
	 * Returns the live array, not a copy, so writes by the caller change this record.
	 */
	public byte[] getmDate() {
		return mDate;
	}
	public void setmDate(byte[] mDate) {
		// toByte writes the whole array, so it must hold exactly 3 bytes to keep the 17-byte
		// layout.
		this.mDate = mDate;
	}
	public byte[] getmTime() {
		return mTime;
	}
	public void setmTime(byte[] mTime) {
		this.mTime = mTime;
	}
	
	public void setGPSTime(String time)
	{
		Log.w("GPSFormat", "setGPSTime time: " + time);
		// Null or empty input falls back to the current device time, the same as the constructor.
		if(time == null || time.isEmpty())
		{
			Calendar c = Calendar.getInstance();
			mDate[0] =(byte) (c.get(Calendar.YEAR) - 2000);
			mDate[1] =(byte) (c.get(Calendar.MONTH) + 1);
			mDate[2] =(byte) c.get(Calendar.DATE);
			
			mTime[0] =(byte) c.get(Calendar.HOUR_OF_DAY);
			mTime[1] =(byte) c.get(Calendar.MINUTE);
			mTime[2] =(byte) c.get(Calendar.SECOND);
		}
		else
		{
			// Expects at least 12 digits as two-digit pairs: year offset, month, day, hour,
			// minute, second. A shorter string throws StringIndexOutOfBoundsException, and
			// non-digits throw NumberFormatException.
			mDate[0] =(byte) (Integer.parseInt(time.substring(0,2)));			
			mDate[1] =(byte) (Integer.parseInt(time.substring(2,4)));
			mDate[2] =(byte) (Integer.parseInt(time.substring(4,6)));
			
			mTime[0] =(byte) (Integer.parseInt(time.substring(6,8)));
			mTime[1] =(byte) (Integer.parseInt(time.substring(8,10)));
			mTime[2] =(byte) (Integer.parseInt(time.substring(10,12)));
		}
	}
	
	public int getLongtitude() {
		return longtitude;
	}
	public void setLongtitude(int longtitude) {
		this.longtitude = longtitude;
	}
	public int getLatitude() {
		return latitude;
	}
	public void setLatitude(int latitude) {
		this.latitude = latitude;
	}
	public byte getSpeed() {
		return speed;
	}
	public void setSpeed(byte speed) {
		this.speed = speed;
	}
	public short getDegree() {
		return degree;
	}
	public void setDegree(short degree) {
		this.degree = degree;
	}
}
