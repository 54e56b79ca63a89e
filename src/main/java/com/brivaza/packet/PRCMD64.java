/*
 * Receives command 0x64, whose fields hold a title and a message each with a length field, and
 * acknowledges it with a PRCMD64CB reply carrying the device's CDMA number. The reply is
 * serialized with the PK64RECCB layout and sent through the remote service, and the base handler's
 * result is returned.
 */
package com.brivaza.packet;

import android.content.Context;
import android.log.Log;

import com.brivaza.aidl.IRemoteService;

import java.util.HashMap;

import util.UTILString;

public class PRCMD64 extends PRRoot {
    short sizeoftitle;
    byte[] title;
    short sizeofmessage;
    byte[] message;
    byte msgType=0;//0-  1-OnOff
    /**
     * Allocated at 14 bytes up front, so its length is fixed before any data is stored.
     */
    byte[] selectedservertime=new byte[14];
    @Override
    public byte setCommandCode() {
        return 0x64;
    }

    @Override
    public String executeCallBack(Context context, IRemoteService pserverService, HashMap<String, Object> param) {
        // Without a service no reply is sent; the base handler runs either way.
        if( pserverService!=null){
            Log.log(this.getClass(),".메세지 응답 생성...::::64");
            try {
                PRCMD64CB ret = new PRCMD64CB();
                ret.setTerminalnum(UTILString.getDeviceCDMANumber(context).getBytes());
                // Length comes from the byte array, for example 11 for an 11-digit ASCII number.
                ret.setSizeofterminalnum((short) ret.getTerminalnum().length);
                ret.setSizeofterminalnum((short) ret.getTerminalnum().length);
                byte[] rb= new PacketBuilder().fromObjectToPacketByteArrayWithSize(ret, PKService.PK64RECCB);
                pserverService.requestWithCallBack(null, rb, null);

            } catch (Exception e) {
                Log.log(this.getClass(), "..err  응답  "+e.getMessage());

            }
        }
        return super.executeCallBack(context, pserverService, param);
    }

    /**
     * @return the title
     */
    public byte[] getTitle() {
        return title;
    }

    /**
     * @return the message
     */
    public byte[] getMessage() {
        return message;
    }
}
