/*
 * Entries of the left drawer menu. Each entry wraps one UIItemMenu built from a string, a
 * drawable, two dimension resources, a fragment class and a boolean. The UIItemMenu is created
 * once when the enum class initializes.
 */
package com.teltatra.javataxi.item;

import com.teltatra.javataxi.R;
import com.teltatra.javataxi.fra.FragmentCallLog;
import com.teltatra.javataxi.fra.FragmentConfig;
import com.teltatra.javataxi.fra.FragmentCustRoot;
import com.teltatra.javataxi.fra.FragmentMsgListAll;
import com.teltatra.javataxi.fra.FragmentMyInfoRoot;
import com.teltatra.javataxi.fra.FragmentWebLink;

/**
 * Declaration order fixes values() and ordinal(), so moving an entry changes any position that is
 * derived from them.
 */
public enum ENUMLeftMenu {

    //기사 개인 정보.
    MYPROFILE         ( new UIItemMenu(R.string.title_section0, R.drawable.thumbnail, R.dimen.px203, R.dimen.px202  ,FragmentMyInfoRoot.class,   false)),

    //기사 콜 로그 화면.
    CALLLOG           ( new UIItemMenu(R.string.title_section1, R.drawable.icon_call_check, R.dimen.px109, R.dimen.px100   ,FragmentCallLog.class,      true)),

    //잃어버린 물건.
    MSGLOST           ( new UIItemMenu(R.string.title_section2, R.drawable.icon_center_gongji2, R.dimen.px135, R.dimen.px129    ,FragmentMsgListAll.class,   false)),

    //공지사항.
    GONGZI            ( new UIItemMenu(R.string.title_section3, R.drawable.icon_ask, R.dimen.px99, R.dimen.px105   ,FragmentCustRoot.class,       false)),

    //기사 환경설정.
    ENVSET            ( new UIItemMenu(R.string.title_section4, R.drawable.icon_etc, R.dimen.px97, R.dimen.px128  ,FragmentConfig.class,           false)),

    /**
     * INFOFILE reuses ENVSET's two dimension resources. Like every entry except CALLLOG, it passes
     * false as the last argument.
     */
    INFOFILE            ( new UIItemMenu(R.string.title_section5, R.drawable.icon_center_gongji22, R.dimen.px97, R.dimen.px128  ,FragmentWebLink.class,           false));
    /**
     * Set once in the constructor. getItem returns the same UIItemMenu object each time, so a
     * change made through it is seen by every user of the constant.
     */
    private UIItemMenu item;

    ENUMLeftMenu(UIItemMenu item) {
        this.item = item;
    }
    public UIItemMenu getItem() {
        return item;
    }
}
