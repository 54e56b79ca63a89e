/*
 * Receives command 0x62, whose fields hold a position and a destination with a length field, and
 * answers with a PRCMD62CB reply carrying the device's CDMA number. The reply is serialized with
 * the PK62RECCB layout and sent through the remote service, after which the base handler's result
 * is returned.
 */
package com.brivaza.packet;

import android.content.Context;
import android.log.Log;

import com.brivaza.aidl.IRemoteService;

import java.util.HashMap;

import util.UTILString;

public class PRCMD62 extends PRRoot {
    int longtitude; 
    int latitude;
    /**
     * Pairs with destination as its length field.
     */
    short sizeofdestination;
    byte[] destination;

    @Override
    public byte setCommandCode() {
        return 0x62;
    }
    @Override
    public String executeCallBack(Context context, IRemoteService pserverService, HashMap<String, Object> param) {
        // With no service the reply is skipped entirely, but the base handler still runs.
        if( pserverService!=null){
            Log.log(this.getClass(),"..메세지에 대한 응답을 만들어용");
            try {
                PRCMD62CB ret = new PRCMD62CB();
                ret.setTerminalnumber(UTILString.getDeviceCDMANumber(context).getBytes());
                // The size is taken from the encoded byte array rather than the string, for
                // example 11 for an 11-digit ASCII number.
                ret.setSizeofterminalnumber((short) ret.getTerminalnumber().length);

                byte[] rb= new PacketBuilder().fromObjectToPacketByteArrayWithSize(ret, PKService.PK62RECCB);
                pserverService.requestWithCallBack(null, rb, null);

            } catch (Exception e) {
                Log.log(this.getClass(), "..err  응답  "+e.getMessage());

            }
        }
        return super.executeCallBack(context, pserverService, param);

    }
    /**
     * @return the longtitude
     */
    public int getLongtitude() {
        return longtitude;
    }
    /**
     * @return the latitude
     */
    public int getLatitude() {
        return latitude;
    }
    /**
     * @return the sizeofdestination
     */
    public short getSizeofdestination() {
        return sizeofdestination;
    }
    /**
     * @return the destination
     */
    public byte[] getDestination() {
        return destination;
    }



}
