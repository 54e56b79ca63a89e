package com.teltatra.javataxi.item;

import com.teltatra.javataxi.R;

import java.util.Arrays;

/**
 * Driving state labels. belong is false only for TCASE_EMPTY_FREE.
 */
public enum ENUMUICatStateDisplayB {

    //UI 상태1 ( 빈차운행 - 빈차운행 , )
    TCASE_EMPTY(true, new ItemCallColor("빈차운행", R.color.font_color_white)),

    //UI 상태2 ( 빈차운행 - 운행시작 , 콜수신중 )
    TCASE_EMPTY_FREE(false, new ItemCallColor("운행 및 콜수신 시작", R.color.font_color_white)),

    //UI 상태3 ( 주행 - 주행 )
    TCASE_ONDRIVE(true, new ItemCallColor("주행", R.color.font_color_quenn)),

    //UI 상태4 ( 승차대기 - 승차대기 )
    TCASE_ONWAIT_LOAD(true, new ItemCallColor("승차대기", R.color.font_color_quenn)),

    //UI 상태5 ( 휴무  )
    TCASE_ONBREAK(true, new ItemCallColor("휴무상태", R.color.font_color_quenn)),

    //UI 상태6 ( 휴무 콜 수신 멈추기 )
    TCASE_ONBREAK_FREE(true, new ItemCallColor("콜 수신 멈춤", R.color.font_color_quenn)),

    //UI 상태7   ( 대기순번 : 3)
    TCASE_WAITCALL( true, new ItemCallColor("대기순번", R.color.font_color_white), new ItemCallColor(":", R.color.font_color_white)),

    //어떤 구간도 표시할수 없는 상태.
    CASE_OUTOFSATE(true, new ItemCallColor("빈차운행", R.color.font_color_white)),
    ;


    boolean belong;
    ItemCallColor[] texts;

    ENUMUICatStateDisplayB(boolean belong, ItemCallColor... texts) {
        this.belong = belong;
        this.texts = Arrays.asList(texts).toArray(new ItemCallColor[0]);
    }

    public ItemCallColor[] getTexts() {
        return texts;
    }

    public boolean isBelong() {
        return belong;
    }
}
