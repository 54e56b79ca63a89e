/*
 * Holds a sector string and a car-number string. The car-number accessor is named stc_mem_carnum,
 * without a get prefix.
 */
package com.teltatra.javataxi.item.http;

public class ItemWaitName extends ItemHttpRoot {
	String stc_gps_sector;// 섹터
	String stc_mem_carnum;// 번호

	public String getstc_gps_sector() {
		return stc_gps_sector;
	}

	public String stc_mem_carnum() {
		return stc_mem_carnum;
	}
}
