/*
 * Display settings for each call type: a byte id from 0 to 3, a Korean type label, an icon
 * drawable and two colored text segments. The labels at ids 0 to 3 are the same strings as
 * ENAllocType's type labels at the same ids. Three of the four types share the blue icon; only
 * CALLTYPE_NORMAL uses the red one.
 */
package com.teltatra.javataxi.item;

import com.teltatra.javataxi.R;

import java.util.Arrays;

public enum ENUICallType {

    /**
     * In every constant the second text segment is empty and white; only the first segment carries
     * a label and a color.
     */
    CALLTYPE_NORMAL((byte) 0, "일반배차", R.drawable.icon_call_red,
            new ItemCallColor("콜  수신", R.color.font_color_read_title),
            new ItemCallColor("", R.color.font_color_white)),

    CALLTYPE_WAIT((byte) 1, "대기선택", R.drawable.icon_call_blue,
            new ItemCallColor("대기 콜", R.color.font_color_blue),
            new ItemCallColor("", R.color.font_color_white)),

    CALLTYPE_WAIT_SELECT((byte) 2, "대기지정", R.drawable.icon_call_blue,
            new ItemCallColor("대기 콜 ", R.color.font_color_blue),
            new ItemCallColor("", R.color.font_color_white)),

    CALLTYPE_NORMAL_SELECT((byte) 3, "일반지정", R.drawable.icon_call_blue,
            new ItemCallColor("고객 선택 콜 ", R.color.font_color_blue),
            new ItemCallColor("", R.color.font_color_white)),

    ;

    final byte nId;
    final int iconId;
    final String message;
    ItemCallColor[] texts;

    /**
     * Parameters take message before iconId, which differs from the field order. The texts are
     * copied into a new array, and getTexts returns that array itself.
     */
    ENUICallType(byte nId, String message, int iconId, ItemCallColor... texts) {
        this.nId = nId;
        this.iconId = iconId;
        this.message = message;
        this.texts = Arrays.asList(texts).toArray(new ItemCallColor[0]);
    }

    public int getIconId() {
        return iconId;
    }

    public ItemCallColor[] getTexts() {
        return texts;
    }

    public byte getnId() {
        return nId;
    }

    public String getMessage() {
        return message;
    }
}
