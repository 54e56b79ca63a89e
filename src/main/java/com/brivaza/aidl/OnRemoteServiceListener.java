package com.brivaza.aidl;

/**
 * 화면(Activity)이 프레그먼트에 주는 서비스 연결: 패킷 직접 전송과 서비스 인터페이스.
 */
public interface OnRemoteServiceListener {

    boolean RemoteServiceDirectSend(byte[] bytearray);

    IRemoteService RemoteServiceGetInter();
}
