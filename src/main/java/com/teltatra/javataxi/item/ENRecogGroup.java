package com.teltatra.javataxi.item;

import java.util.Arrays;

/**
 * Groups of words the speech recogniser listens for at a given stage of a call.
 */
public enum ENRecogGroup {

    //수락, 거절 인식 그룹.
    CALL_CONFIRM(0x1 , ENRecogNation.RECOG_OK ,  ENRecogNation.RECOG_NO),

    //안내, 통화 인식 그룹.
    CALL_PHONENAVI(0x2 , ENRecogNation.RECOG_NAVI , ENRecogNation.RECOG_PHONE),

    //안내 인식 그룹.
    CALL_NAVI(0x3, ENRecogNation.RECOG_NAVI),

    // 승차중 인식 그룹.
    CALL_LOADPASSENGER(0x02,ENRecogNation.NULL),
    ;

    final int nId;
    final ENRecogNation[] items;

    ENRecogGroup(int nId, ENRecogNation... items) {
        this.nId = nId;
        // Converts the varargs into a stored array; getItems() hands out that same array.
        this.items = Arrays.asList(items).toArray(new ENRecogNation[0]);
    }

    public int getnId() {
        return nId;
    }

    public ENRecogNation[] getItems() {
        return items;
    }
}
