/*
 * Single cancel reasons with codes 0 to 6 in declaration order, each with a Korean description.
 * ENCancelCallReason selects and orders them per group, and ETC_REASON appears in both groups.
 */
package com.teltatra.javataxi.item;

public enum ENCancelCallReasonItem {

    CUSTOMER_USERANOTHER(0, "다른 차량 이용"),
    REASON_CUSTOMER_CANCEN(1, "고객이 취소"),
    REASON_CUSTOMER_NORESPHONE(2,"전화 안 받음"),
    REASON_CUSTOMER_BADHANG(3,"그냥 끊음"),
    REASON_CUSTOMER_BADFUCKER(4, "불량 고객"),
    REASON_DRIVER_CANCEL(5,"기사 취소"),

    ETC_REASON(6, "기타");

    int code;
    String desc;

    ENCancelCallReasonItem(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
