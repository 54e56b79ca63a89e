/*
 * Call cancel reasons in two blocks, driver reasons first and passenger reasons after. Each reason
 * holds an nId, a separate code, a check flag and a Korean message. ENGroupCallC gathers them into
 * those two lists.
 */
package com.teltatra.javataxi.item;

public enum ENCallCReason {

    //기사용 콜취소 사유
    REASON1(0x0001,0,true,"도착후 해당고객 없슴"),
    REASON2(0x0002,2,"도착지 주소지 없슴."),
    REASON3(0x0003,3,"개인사정으로 인한 취소"),
    REASON4(0x0004,4, "블랙리스트 고객통보 받음"),
    REASON5(0x0005,5,"과음으로 인한 난동"),
    REASON6(0x0006,6, "승객의 폭언과 폭행"),

    //고객용 콜취소 사유
    REASON7(0xff01,7,true, "승객 목적지 없슴."),
    REASON8(0xff02,8, "승객이 너무 많음."),
    REASON9(0xff03,9, "승객 만취상태로 취소"),
    REASON10(0xff04,10, "승객 돈 없슴..."),
    REASON11(0xff05,11, "기타 ");

    final int nId;
    final String message;
    final int code;
    final boolean check;
    /**
     * code is separate from nId: REASON7 has nId 0xff01 but code 7, so use the getter that matches
     * what the receiver expects.
     */
    public int getCode() {
        return code;
    }

    ENCallCReason(int nId,int code, boolean check, String message) {
        this.nId = nId;
        this.message = message;
        this.code = code;
        this.check = check;
    }

    /**
     * Defaults check to false, so REASON1 and REASON7 are the only reasons with it true, and they
     * are the first entry of each ENGroupCallC list.
     */
    ENCallCReason(int nId,int code, String message) {
        this(nId,code, false, message);
    }

    public int getnId() {
        return nId;
    }

    public String getMessage() {
        return message;
    }

    public boolean isCheck() {
        return check;
    }
}
