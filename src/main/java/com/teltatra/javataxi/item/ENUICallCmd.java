/*
 * Result commands with ids 1 to 4 that EVTOnDismiss passes back together with the dismissed
 * fragment. Each command carries a Korean description.
 */
package com.teltatra.javataxi.item;

public enum ENUICallCmd {

    //CALL 수신..
    CMD_ALLOC_SUCCESS(1, "배차 수락후 기다리다 성공"),
    CMD_ALLOC_FAIL(2, "배차 수락후 기다리다 실패"),

    CMD_CALL_CANCEL_CLOSE(3, "콜 기사 취소..창 취하기 ."),
    CMD_CALL_CANCEL_REPORT(4, "콜 기사 취소..전문성공   ."),

    ;


    final int nId;
    final String message;

    ENUICallCmd(int nId, String message) {
        this.nId = nId;
        this.message = message;
    }

    public int getnId() {
        return nId;
    }

    public String getMessage() {
        return message;
    }
}
