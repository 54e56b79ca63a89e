package com.brivaza.packet;

import android.content.Context;

import com.brivaza.aidl.IRemoteService;

import java.util.HashMap;

import util.UTILString;

/**
 * Handles command 0x68; holds the allocation details read from the packet and answers with a
 * PRCMD68CB.
 */
public class PRCMD68 extends PRRoot {
    /** 배차 인덱스  */
    int allocindex;
    /** 경도 */
    int longitude;
    /** 위도 */
    int latitude;
    /** 호출장소길이 */
    short sizeofcallplacke;
    /** 호출장소명 */
    byte[] place;
    /** 호출자휴대폰번호 길이 */
    short sizeofclientnum;
    /** 휴대폰 전화번호 */
    byte[] clientnum;
    /** 0-선결제 1-후결제 */
    byte payafter=0;
    /** 배차시간 */
    byte[] timealloc=new byte[14];
    /** 0-105.8GPS방식,DTM자체방식 1-DTM,재도착 2-SK6000 3-Oppida통합 4-kt GPS6000 */
    byte allocationType=0;
    /** 목적지경도 */
    int destinationlongtitude;
    /** 목적지위도 */
    int destinationlatitude;
    /** 목적지 길이 */
    short destinationsizeofdestination;
    /** 목적지 */
    byte[] destinationdestination;
    /** 호출지 상세정보 길이 */
    short sizeofplaceDetail;
    /** 호출지 상세정보 */
    byte[] placeDetail;
    /**
     * 호출장소길이
     */
    short sizeofcallplace;
    /**
     * 호출장소명
     */
    byte[] callplace;
    //FlagCode 0-위도,경도나눠야함(기본) 1-자유(out-door_
    byte postionflag=0;
    /**
     * 승객의 콜어드레스
     */
    byte[] passengerCallAddress;
    /**
     * Length of passengerCallAddress in bytes.
     */
    short sizeOfPassengerCallAddress;
    /**
     * 비콘을 이용한 목적지 기사 어서스 아답 방식
     */
    byte[] TargetAddress;
    /**
     * Length of TargetAddress in bytes.
     */
    short sizeOfTargetAddress;
    /**
     * 배차 거리와 승객정보 전송
     */
    short  distanceWithPassenger;
    /**
     * 차량 상태 동기화
     */
    byte taxiCarStateSynk;
    /**
     * @return the taxiCarStateSynk
     */
    public byte getTaxiCarStateSynk() {
        return taxiCarStateSynk;
    }
    /**
     * 0 - 빈차 1 - 유상 2 - 공차(활성화는하되, 배차는 받지 않음 , ATWIN에서 공차 표시하고 대기에 넣음 , 유상일경우에는 출도착 메세지를 보냄
     *
     * @param taxiCarStateSynk the taxiCarStateSynk to set
     */
    public void setTaxiCarStateSynk(byte taxiCarStateSynk) {
        this.taxiCarStateSynk = taxiCarStateSynk;
    }

    /**
     * PRCMD67 overrides this, so subclasses can reuse these fields under another code.
     */
    @Override
    public byte setCommandCode() {
        return 0x68;
    }

    /**
     * Unlike most handlers here, this one never calls the base handler and always returns null.
     */
    @Override
    public String executeCallBack(Context context, IRemoteService pserverService, HashMap<String, Object> param) {
        // Without a service no reply is built.
        if(pserverService==null)return null;
        try {
            PRCMD68CB ret = new PRCMD68CB();
            // Filled from the parameters first; the terminal number set afterwards overrides any
            // value set here.
            ret.composePacketByOder(context,param);
            ret.setTerminalnumber(UTILString.getDeviceCDMANumber(context));
            // The length is the byte count of the encoded string, which can differ from the
            // string's character count.
            ret.setSizeofterminalnumber((short) ret.getTerminalnumber().getBytes().length);
            byte[] rb= new PacketBuilder().fromObjectToPacketByteArrayWithSize(ret, PKService.PK68RECCB);
            pserverService.requestWithCallBack(null, rb,null);

        } catch (Exception e) {
        }
        return null;
    }
    /**
     * @return the allocindex
     */
    public int getAllocindex() {
        return allocindex;
    }
    /**
     * @return the longitude
     */
    public int getLongitude() {
        return longitude;
    }
    /**
     * @return the latitude
     */
    public int getLatitude() {
        return latitude;
    }
    /**
     * @return the sizeofcallplacke
     */
    public short getSizeofcallplacke() {
        return sizeofcallplacke;
    }
    /**
     * @return the place
     */
    public byte[] getPlace() {
        return place;
    }
    /**
     * @return the sizeofclientnum
     */
    public short getSizeofclientnum() {
        return sizeofclientnum;
    }
    /**
     * @return the clientnum
     */
    public byte[] getClientnum() {
        return clientnum;
    }
    /**
     * @param clientnum the clientnum to set
     */
    public void setClientnum(byte[] clientnum) {
        this.clientnum = clientnum;
    }
    /**
     * @return the payafter
     */
    public byte getPayafter() {
        return payafter;
    }
    /**
     * @return the timealloc
     */
    public byte[] getTimealloc() {
        return timealloc;
    }
    /**
     * @return the destinationlongtitude
     */
    public int getDestinationlongtitude() {
        return destinationlongtitude;
    }
    /**
     * @return the destinationlatitude
     */
    public int getDestinationlatitude() {
        return destinationlatitude;
    }
    /**
     * @return the destinationsizeofdestination
     */
    public short getDestinationsizeofdestination() {
        return destinationsizeofdestination;
    }
    /**
     * @return the destinationdestination
     */
    public byte[] getDestinationdestination() {
        return destinationdestination;
    }
    /**
     * @return the sizeofplaceDetail
     */
    public short getSizeofplaceDetail() {
        return sizeofplaceDetail;
    }
    /**
     * @return the placeDetail
     */
    public byte[] getPlaceDetail() {
        return placeDetail;
    }
    /**
     * @return the allocationType
     */
    public byte getAllocationType() {
        return allocationType;
    }
    /**
     * @return the sizeofcallplace
     */
    public short getSizeofcallplace() {
        return sizeofcallplace;
    }
    /**
     * @return the callplace
     */
    public byte[] getCallplace() {
        return callplace;
    }
    /**
     * @return the postionflag
     */
    public byte getPostionflag() {
        return postionflag;
    }
    /**
     * @return the sizeOfPassengerCallAddress
     */
    public short getSizeOfPassengerCallAddress() {
        return sizeOfPassengerCallAddress;
    }
    /**
     * @return the passengerCallAddress
     */
    public byte[] getPassengerCallAddress() {
        return passengerCallAddress;
    }
    /**
     * @return the sizeOfTargetAddress
     */
    public short getSizeOfTargetAddress() {
        return sizeOfTargetAddress;
    }
    /**
     * @return the targetAddress
     */
    public byte[] getTargetAddress() {
        return TargetAddress;
    }
    /**
     * @return the distanceWithPassenger
     */
    public short getDistanceWithPassenger() {
        return distanceWithPassenger;
    }




}
