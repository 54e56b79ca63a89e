package com.brivaza.packet;

import android.content.Context;

import java.util.HashMap;

/**
 * Request 0x48 (실시간 근접여부 체크): the common block and the car state (PKACKItem.CMD48).
 * PKService has no 0x48 entry, so this class only fills the fields and the caller serializes it
 * (PKCMD49.executeCallBack).
 */
public class PKCMD48 extends PSRoot {

	public byte setCommandCode() {
		return 0x48;
	}

	/**
	 * The car state set before composing is kept; the superclass would replace it with the stored
	 * user's state.
	 */
	@Override
	public byte[] composePacketByOder(Context app, HashMap<String, Object> dataMap) {
		byte state = getCarstate();
		byte[] ret = super.composePacketByOder(app, dataMap);
		// Only the field is restored; callers that serialize this object rather than ret see the
		// preset state.
		setCarstate(state);
		return ret;
	}
}
