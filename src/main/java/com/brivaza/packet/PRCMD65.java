package com.brivaza.packet;

import android.content.Context;
import android.log.Log;

import com.brivaza.aidl.IRemoteService;

import java.util.HashMap;

import util.UTILString;

/**
 * Handles command 0x65; the reply echoes messageIdx so the sender can match it to its message.
 */
public class PRCMD65 extends PRRoot {
    /**
     * 0 unless the received packet sets it.
     */
    byte msgType=0;
    short sizeoftitle;
    byte[] title;
    short sizeofmessage;
    byte[] message;
    /**
     * Read from the incoming packet and copied unchanged into the reply.
     */
    int messageIdx;

    @Override
    public byte setCommandCode() {
        return 0x65;
    }
    @Override
    public String executeCallBack(Context context, IRemoteService pserverService, HashMap<String, Object> param) {
        // A null service means no reply; the base handler still runs.
        if( pserverService!=null){
            try {
                PRCMD65CB ret = new PRCMD65CB();
                ret.setTerminalNum(UTILString.getDeviceCDMANumber(context).getBytes());
                // Length comes from the encoded bytes set just above, so these two lines must stay
                // in this order.
                ret.setSizeofTerminalNum((short) ret.getTerminalNum().length);
                // Filling from the parameters runs before messageIdx is set, so the index below
                // always wins over any value set here.
                ret.composePacketByOder(context,param);
                //응답 메세지의 번호를 넣어준다.
                ret.setMessageIdx(this.getMessageIdx() );
                // The PK65RECCB layout decides which of these fields go out and in what order.
                byte[] rb= new PacketBuilder().fromObjectToPacketByteArrayWithSize(ret, PKService.PK65RECCB);
                pserverService.requestWithCallBack(null, rb, null);

            } catch (Exception e) {
                // Errors are logged only; no reply is sent for this message.
                Log.log(this.getClass(), "..err  응답  "+e.getMessage());

            }
        }
        return super.executeCallBack(context, pserverService, param);

    }
    /**
     * @return the msgType
     */
    public byte getMsgType() {
        return msgType;
    }
    /**
     * @param msgType the msgType to set
     */
    public void setMsgType(byte msgType) {
        this.msgType = msgType;
    }
    /**
     * @return the sizeoftitle
     */
    public short getSizeoftitle() {
        return sizeoftitle;
    }
    /**
     * @param sizeoftitle the sizeoftitle to set
     */
    public void setSizeoftitle(short sizeoftitle) {
        this.sizeoftitle = sizeoftitle;
    }
    /**
     * @return the title
     */
    public byte[] getTitle() {
        return title;
    }
    /**
     * @param title the title to set
     */
    public void setTitle(byte[] title) {
        this.title = title;
    }
    /**
     * @return the sizeofmessage
     */
    public short getSizeofmessage() {
        return sizeofmessage;
    }
    /**
     * @param sizeofmessage the sizeofmessage to set
     */
    public void setSizeofmessage(short sizeofmessage) {
        this.sizeofmessage = sizeofmessage;
    }
    /**
     * @return the message
     */
    public byte[] getMessage() {
        return message;
    }
    /**
     * @param b the message to set
     */
    public void setMessage(byte[] b) {
        this.message = b;
    }
    /**
     * @return the messageIdx
     */
    public int getMessageIdx() {
        return messageIdx;
    }
    /**
     * @param messageIdx the messageIdx to set
     */
    public void setMessageIdx(int messageIdx) {
        this.messageIdx = messageIdx;
    }



}
