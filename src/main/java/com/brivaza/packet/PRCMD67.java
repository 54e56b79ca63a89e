/*
 * Handles command 0x67 by reusing the fields of the 0x68 packet and adding setters for them. It
 * first sends a PRCMD67CB reply with the device number, serialized with PK67RECCB, then delegates
 * to the 0x68 handler, which builds and sends a PRCMD68CB reply with PK68RECCB. So one incoming
 * 0x67 leads to two outgoing packets when the service is present.
 */
package com.brivaza.packet;

import android.content.Context;

import com.brivaza.aidl.IRemoteService;

import java.util.HashMap;

import util.UTILString;

public class PRCMD67 extends PRCMD68{
    @Override
    public String executeCallBack(Context context,
            IRemoteService pserverService, HashMap<String, Object> param) {
        PRCMD67CB p67CB = new PRCMD67CB();
        // This runs outside the try block, so an exception from reading the device number reaches
        // the caller instead of being swallowed.
        p67CB.setTerminalnumber(UTILString.getDeviceCDMANumber(context).getBytes());
        p67CB.setSizeofterminalnumber((short) p67CB.getTerminalnumber().length);
        byte[] rb;
        try {
            rb = new PacketBuilder().fromObjectToPacketByteArrayWithSize(p67CB, PKService.PK67RECCB);
            // Any exception from serializing or sending is ignored without logging, and control
            // still reaches the 0x68 handling below.
            pserverService.requestWithCallBack(null, rb,null);

        } catch (Exception e) {
        }
        // Resolves to PRCMD68.executeCallBack, which returns null on every path, so this method
        // always returns null.
        return super.executeCallBack(context, pserverService, param);
    }
    /**
     *@return the allocindex
     */
    @Override
    public int getAllocindex() {
        return allocindex;
    }

    /**
     * @return the longitude
     */
    @Override
    public int getLongitude() {
        return longitude;
    }

    /**
     * @return the latitude
     */
    @Override
    public int getLatitude() {
        return latitude;
    }

    /**
     * These setters let the inherited fields be filled directly; the overriding getters above
     * return the same fields as the parent's.
     */
    public void setAllocindex(int allocindex){
        this.allocindex=allocindex;
    }
    public void setLongitude(int longitude){
        this.longitude=longitude;
    }
    public void setLatitude(int latitude){
        this.latitude=latitude;
    }
    /**
     * @return the sizeofcallplace
     */
    @Override
    public short getSizeofcallplace() {
        return sizeofcallplace;
    }

    /**
     * @param sizeofcallplace the sizeofcallplace to set
     */
    public void setSizeofcallplace(short sizeofcallplace) {
        this.sizeofcallplace = sizeofcallplace;
    }

    /**
     * @return the callplace
     */
    @Override
    public byte[] getCallplace() {
        return callplace;
    }

    /**
     * @param callplace the callplace to set
     */
    public void setCallplace(byte[] callplace) {
        // Setting callplace does not update sizeofcallplace; both must be set separately.
        this.callplace = callplace;
    }

    /**
     * @return the postionflag
     */
    @Override
    public byte getPostionflag() {
        return postionflag;
    }

    /**
     * @param postionflag the postionflag to set
     */
    public void setPostionflag(byte postionflag) {
        this.postionflag = postionflag;
    }




    @Override
    public byte setCommandCode() {
        return 0x67;
    }

}
