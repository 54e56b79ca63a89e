package com.brivaza.packet;

import android.content.Context;

import java.util.HashMap;

public class PKCMD46 extends PSRoot {

	int dbindex = -1;
	

	public byte setCommandCode() {
		return 0x46;
	}

	@Override
	public byte[] composePacketByOder(Context app,
			HashMap<String, Object> dataMap) {

		// Writes back the code the constructor already set from setCommandCode, so the header
		// carries 0x46.
		setOrderCode(getOrderCode());

		// The base class fills the shared block: the active driver, the phone number and the fix.
		super.composePacketByOder(app, dataMap);
		// The request always goes out with index -1, whatever the field held before.
		setDbindex(-1);

		return new PacketBuilder().fromObjectToPacketByteArrayWithSize(this,
				PKService.PK46REQ);
	}
	
	

	public int getDbindex() {
		return dbindex;
	}

	public void setDbindex(int dbindex) {
		this.dbindex = dbindex;
	}
}
