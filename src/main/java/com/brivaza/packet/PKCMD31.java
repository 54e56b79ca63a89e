/*
 * Builds the 0x31 request, choosing allocindex from the active user's car state and then
 * serializing it.
 */
package com.brivaza.packet;

import android.content.Context;

import com.brivaza.dao.DAOUser;
import com.brivaza.packet.data.EnumCarState;

import java.util.HashMap;

import util.UTILConfig;

/**
 * Request for command code 0x31, serialized with the PK31REQ layout.
 */
public class PKCMD31 extends PSRoot {
	
	int allocindex = 0;
	
	public PKCMD31() {
		super();
	}

	public void setCallIndex(int allocindex)
	{
		this.allocindex = allocindex; 
	}
	 	
	@Override
	public byte[] composePacketByOder(Context context, HashMap<String, Object> params) {
		
		super.composePacketByOder(context, params);
		
		DAOUser daoUser = DAOUser.queryActivateUser(context);
		// If there is no active user, the index is left as it was, which is 0 on a new object.
		if (daoUser != null) { 
			
			// The temp-car state always sends index 0, and any other state sends the value stored
			// through UTILConfig.
			if(daoUser.getCarState() == EnumCarState.CAR_STATE_TMPCAR.getCode()) //빈차는 할당번호가 0번이다.
			{
				this.setCallIndex(0);
			} else {
				this.setCallIndex(UTILConfig.CallIndexDataGet(context));
			}
		}
		
		PacketBuilder builder = new PacketBuilder();
		
		// There is no try block here, so a builder exception reaches the caller.
		return builder.fromObjectToPacketByteArrayWithSize(this,PKService.PK31REQ);
		
	}


	@Override
	public byte setCommandCode() {
		return 0x31;
	}

}
