/*
 * Status banner settings for call-receiving states. Each constant holds a drawable resource id
 * stored as key, a Korean title sentence and exactly three colored text segments. The getters
 * expose these values unchanged.
 */
package com.teltatra.javataxi.item;

import com.teltatra.javataxi.R;

import java.util.Arrays;

public enum ENUMUICatStateDisplayA {

    //상태표시 : 콜 수신 상태
    ONCALL(R.drawable.de_center_gray , "현재 콜수신 중 상태입니다",
            new ItemCallColor("빈차", R.color.de_main_em),
            new ItemCallColor("승차", R.color.de_start),
            new ItemCallColor("대기", R.color.de_main_wa)
    ),

    //상태표시 : 콜 미수신 중
    OFFCALL(R.drawable.de_center_gray, "현재 콜 미수신 중입니다",
            new ItemCallColor("주행", R.color.de_start),
            new ItemCallColor(" 콜 미수신", R.color.font_color_read),
            new ItemCallColor(" 상태입니다", R.color.font_color_read_title)),

    //상태표시 : 대기상태
    ONWAIT(R.drawable.de_center_gray, "현재 콜수신 중입니다",
            new ItemCallColor("대기", R.color.de_main_wa),
            new ItemCallColor(" 콜 미수신", R.color.font_color_quenn),
            new ItemCallColor(" 상태입니다", R.color.font_center)
    ),


    //상태표시 : 콜 미수신 중
    OFFCALL_FREE(R.drawable.de_center_gray, "현재 콜 미수신 중입니다",
            new ItemCallColor("현재", R.color.de_font_black),
            new ItemCallColor(" 콜 미수신", R.color.font_color_blue),
            new ItemCallColor(" 상태입니다", R.color.bg_dialog_wh)),

    //상태표시 : 정지 상태로 콜수신 불가.
    OUTOFCALL(R.drawable.de_center_gray, "현재 정지상태로 콜수신이불가합니다.",
            new ItemCallColor("현재", R.color.font_color_red),
            new ItemCallColor("정지상태로 ", R.color.font_color_red),
            new ItemCallColor("콜수신 불가", R.color.font_color_red)
    ),
    ;

    /**
     * key holds a drawable resource id. All five constants pass the same drawable, so getKey alone
     * cannot tell the states apart.
     */
    int key;
    String title;
    /**
     * Every constant supplies three segments, so reading texts[0] through texts[2] works for all
     * five states. A new constant with fewer segments would make such an index throw.
     */
    ItemCallColor[] texts;

    /**
     * The varargs are copied into a new array, but getTexts returns the stored array itself, so a
     * caller that writes into it changes the shared enum data.
     */
    ENUMUICatStateDisplayA(int key, String title, ItemCallColor... texts) {
        this.key = key;
        this.title = title;
        this.texts = Arrays.asList(texts).toArray(new ItemCallColor[0]);
    }

    public ItemCallColor[] getTexts() {
        return texts;
    }

    public String getTitle() {
        return title;
    }

    public int getKey() {
        return key;
    }
}
