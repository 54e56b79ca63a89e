/*
 * Fixed links, each tying a view id from R.id to a Korean page title and a web page address. Each
 * of the four constants owns a different view.
 */
package com.teltatra.javataxi.item;

import com.teltatra.javataxi.R;

public enum LINKURL {
    SIGNUPpage(R.id.buttonSignUp , "신규가입안내", "http://taxi-app.example/provision/guide_new.jsp"),
    AGRPrivateInfo(R.id.textLinkAggrePrivateInfo ,"개인정보 활용약관", "http://taxi-app.example/provision/provision_private.jsp" ),
    AGRService(R.id.textLinkAggreService ,"서비스 이용약관", "http://taxi-app.example/provision/provision_service.jsp" ),
    AGRLOcation(R.id.textLinkAggreLocation ,"위치기반 서비스약관", "http://taxi-app.example/provision/provision_position.jsp" );
    int nid;
    String url;
    String title;

    /**
     * Arguments arrive as id, then title, then url, while the body assigns url before title.
     * getNid returns the view id unchanged.
     */
    LINKURL(int nid ,String title, String url) {
        this.nid = nid;
        this.url = url;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public int getNid() {
        return nid;
    }

    public String getUrl() {
        return url;
    }
}
