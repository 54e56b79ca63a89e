/*
 * Answers command 0x78. executeCallBack builds a PRCMD78CB and fills only its common header,
 * serializes it with the PK78CB layout and sends it through the remote service. It then defers to
 * PSRoot's handler, which logs and returns null.
 */
package com.brivaza.packet;

import android.content.Context;

import com.brivaza.aidl.IRemoteService;

import java.util.HashMap;

/**
 * 현재 대기하고 있는  대기수량을  조회/표출 하기위한 정보
 *
 */
public class PRCMD78 extends PSRoot {
	
	/**
	 * 서비스 그룹에 등록된 모든 호출의 대기 수량(잡히호출등)
	 */
	int allicwaitnumber;
	
	/**
	 * 등록된 지점별 대기차량 수량
	 */
	int areawaitnumber ; 
	
	@Override
	public byte setCommandCode() { 
		return 0x78; 
	}
	
	@Override
	public String executeCallBack(Context context, IRemoteService service , HashMap<String, Object> parmap) {
		// Any exception, including one raised by a null service, is swallowed, and control still
		// reaches the super call.
		do {
			try {
				PRCMD78CB cb78 = new PRCMD78CB();
				// The header is filled from the device, the active user and the GPS fix, so no
				// parameter map is needed.
				cb78.composePacketByOder(context, null); // 실데이터셋팅
				
				byte[] pksrvOderByte = new PacketBuilder().fromObjectToPacketByteArrayWithSize(
						cb78, PKService.PK78CB);
				
				
				service.requestWithCallBack(null, pksrvOderByte, null);
			} catch (Exception e) {
			} 
		} while(false);
		return super.executeCallBack(context,service,parmap); 
	}

	
	public int getAllicwaitnumber() {
		return allicwaitnumber;
	}


	public void setAllicwaitnumber(int allicwaitnumber) {
		this.allicwaitnumber = allicwaitnumber;
	}


	public int getAreawaitnumber() {
		return areawaitnumber;
	}


	public void setAreawaitnumber(int areawaitnumber) {
		this.areawaitnumber = areawaitnumber;
	}
}
