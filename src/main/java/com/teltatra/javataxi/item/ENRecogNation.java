/*
 * Sets of Korean word strings, each with a numeric id. ENRecogGroup bundles one or two of these
 * constants per group, and NULL has id zero and a single word.
 */
package com.teltatra.javataxi.item;

import java.util.Arrays;

//Korean recognition.
public enum ENRecogNation {

    RECOG_OK(0xc1, "수락", "수라", "수 락",  "추락", "수박", "수 박", "스락", "수랍", "서랍", "소락" , "수학"),

    RECOG_NO(0xc2 ,"거절", "꺼져", "고자", "거사", "거다",  "어쩔", "어 절", "거 절"),

    RECOG_PHONE(0xc3 , "통화", "동화", "동 화", "통 화", "동 와"),

    RECOG_NAVI( 0xc4 ,"안내", "안해", "아내", "안에" ,"아네" ,"안 내" ,"안네",  "않네"),

    NULL(0x00,"..."),
    ;

    final int nId;
    final String[] words;

    ENRecogNation(int nId, String... words) {
        this.nId = nId;
        // The words are copied into a fresh array, and getWords returns that stored array rather
        // than a copy.
        this.words = Arrays.asList(words).toArray(new String[0]);
    }

    public int getnId() {
        return nId;
    }

    public String[] getWords() {
        return words;
    }
}
