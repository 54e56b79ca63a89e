/*
 * Describes one protocol field as a name, a Java type, an optional byte size (0 when not given)
 * and a length-prefix flag. It also defines shared descriptor arrays: a GPS record layout, and a
 * six-field common prefix (driver id, sized cdma number, GPS count, GPS record, report time) that
 * message layouts reuse.
 */
package com.brivaza.packet;

import java.util.Arrays;

public class PK {

	/**
	 * Placeholder entry that message layouts use for a body with no real fields.
	 */
	public static final PK PK_NULL = new PK("NULL", Boolean.class);//NULL
	public static final PK[] CMDGPSFORMAT = Arrays.asList(new PK("mDate", Byte[].class, 3) , new PK("mTime", Byte[].class,3)	, 
			new PK("longtitude", Integer.class), new PK("latitude", Integer.class),
			new PK("speed", Integer.class), new PK("degree", Short.class)).toArray(new PK[0]);
	/**
	 * The size entry sizeofcdma comes directly before the cdmanumber string it counts.
	 */
	public static final PK[] CMDCOMMON01 = Arrays.asList(new PK("driverId", Integer.class, 4), new PK("sizeofcdma", Short.class , 2), 
			new PK("cdmanumber", String.class) , new PK("gpscnt", Byte.class), new PK("gpsformat", GPSFormat.class) , 
			new PK("reporttime", Byte[].class, 6)).toArray(new PK[0]);
	String field;
	Class type;
	int size;
	boolean preLenChk;
	public PK(String field, Class t, int size)
	{
		this(field, t, size,  false);
	}
	/**
	 * Size defaults to 0 and preLenChk to false.
	 */
	public PK(String field, Class t) {		
		this(field, t, 0, false);
	}
	/**
	 * 
	 * @param field 필드 이름
	 * @param t 자료형
	 * @param size 크기 (대개 쓸일이 없다.)
	 * @param preLenChk 데이터를  array형일때 데이터의 앞에 Length가 있는 경우 True 없는경우 False
	 */
	public PK(String field, Class t, int size, boolean preLenChk)
	{
		this.field = field;
		this.type = t;
		this.size = size;
		this.preLenChk = preLenChk;
	}
	
	
	public String getField() {
		return field;
	}
	public Class getType() {
		return type;
	}
	public int getSize() {
		return size;
	}
	public boolean isPreLenChk() {
		return preLenChk;
	}
	
}
