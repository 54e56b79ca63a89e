/*
 * Handles command 0x75 by sending an empty PRCMD75CB acknowledgement, composed with no parameters
 * and serialized with PK75CB, then returns the base handler's result.
 */
package com.brivaza.packet;

import android.content.Context;

import com.brivaza.aidl.IRemoteService;

import java.util.HashMap;

public class PRCMD75 extends PRRoot {
	int allicwaitnumber;
	public int getAllicwaitnumber() {
		return allicwaitnumber;
	}
	public void setAllicwaitnumber(int allicwaitnumber) {
		this.allicwaitnumber = allicwaitnumber;
	}
	@Override
	public byte setCommandCode() {
		return 0x75;
	}
	@Override
	public String executeCallBack(Context context,
			IRemoteService pserverService, HashMap<String, Object> param) {
                    try {
                            PRCMD75CB ret = new PRCMD75CB();
                            // Null is passed instead of param, so the reply takes nothing from the
                            // incoming call's values.
                            ret.composePacketByOder(context, null);
                            byte[] b=new PacketBuilder().fromObjectToPacketByteArrayWithSize(ret, PKService.PK75CB);
                            // Any failure, including a null service here, is swallowed without
                            // logging.
                            pserverService.requestWithCallBack(null,b,null);
                    } catch (Exception e) {
                    }
            return super.executeCallBack(context, pserverService, param);
        }
        }
