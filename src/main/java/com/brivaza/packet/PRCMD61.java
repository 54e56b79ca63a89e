/*
 * Handles an incoming command 0x61 by building a PRCMD61CB reply from the call parameters,
 * serializing it with the PK61RECCB layout and sending it through the remote service, then
 * returning the base handler's result.
 */
package com.brivaza.packet;

import android.content.Context;
import android.log.Log;

import com.brivaza.aidl.IRemoteService;

import java.util.HashMap;

public class PRCMD61 extends PRRoot{
    @Override
    public String executeCallBack(Context context, IRemoteService pserverService, HashMap<String, Object> param) {
        try {
            // The base handler runs here and again at the return, so it executes twice on every
            // call that gets this far.
            super.executeCallBack(context, pserverService, param);
            PRCMD61CB ret = new PRCMD61CB();
            ret.composePacketByOder(context,param);
            byte[] rb= new PacketBuilder().fromObjectToPacketByteArrayWithSize(ret, PKService.PK61RECCB);
            pserverService.requestWithCallBack(null, rb,null);

        } catch (Exception e) {
            // Any failure in building or sending is logged with its message and swallowed, so the
            // caller still gets the base handler's result.
            Log.log(this.getClass(), "..err 지정배차당첨전송 응답  "+e.getMessage());

        }
        return super.executeCallBack(context, pserverService, param);
    }

    @Override
    public byte setCommandCode() {
        return 0x61;
    }

}
