/*
 * Four allocation kinds with ids 0 to 3, each carrying a short Korean type label and a Korean
 * message. The getters return these fixed values.
 */
package com.teltatra.javataxi.item;

public enum ENAllocType {

    NOMAL_ALLOC(0, "일반배차", "콜 수신"),
    WAIT_SELECT(1, "대기선택", "고객 선택 콜 수신"),
    WAIT_DIRECT(2, "대기지정", "대기지정"),
    NOMAL_DIRECT(3, "일반지정", "일반지정")
    ;
    final int nId;
    final String type;
    final String message;

    ENAllocType(int nId, String type, String message) {
        this.nId = nId;
        this.type = type;
        this.message = message;
    }

    public int getnId() {
        return nId;
    }

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }
}
