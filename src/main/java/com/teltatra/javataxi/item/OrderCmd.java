package com.teltatra.javataxi.item;

import com.brivaza.packet.PKCMD31;
import com.brivaza.packet.PKCMD33;
import com.brivaza.packet.PKCMD34;
import com.brivaza.packet.PKCMD35;
import com.brivaza.packet.PKCMD39;
import com.brivaza.packet.PKCMD40;
import com.brivaza.packet.PKCMD41;
import com.brivaza.packet.PKCMD42;
import com.brivaza.packet.PKCMD44;
import com.brivaza.packet.PKCMD46;
import com.brivaza.packet.PKCMD49;
import com.brivaza.packet.PKCMD76;
import com.brivaza.packet.PKService;

/**
 * Request commands, each binding a title to a PKService value and to the packet class that goes
 * with it. A title is either literal Korean text that ends in the hex command number or the string
 * from the matching PKService's getUse(). toString returns the title, so anything that prints a
 * constant shows that title instead of the enum name.
 */
public enum OrderCmd {

    /**
     * Constants are not in numeric order: REQ49 is first and REQ39 is last, and this order is what
     * values() returns.
     */
    REQ49(PKService.PK49REQ.getUse(), PKService.PK49REQ, PKCMD49.class),
    REQ44("요청..로그인 0x44.",PKService.PK44REQ, PKCMD44.class),
    REQ46("콜현환  0x46.", PKService.PK46REQ, PKCMD46.class),
    REQ31("위치보고외부콜  0x31", PKService.PK31REQ, PKCMD31.class),
    REQ35("배차취소보고(단말서버)0x35",PKService.PK35REQ, PKCMD35.class),
    REQ33(PKService.PK33REQ.getUse() , PKService.PK33REQ, PKCMD33.class),
    REQ34(PKService.PK34REQ.getUse(),PKService.PK34REQ, PKCMD34.class),
    REQ76(PKService.PK76REQ.getUse(),PKService.PK76REQ, PKCMD76.class),
    REQ42(PKService.PK42REQ.getUse(),PKService.PK42REQ, PKCMD42.class),
    REQ40(PKService.PK40REQ.getUse(),PKService.PK40REQ,PKCMD40.class),
    REQ41(PKService.PK41REQ.getUse(),PKService.PK41REQ ,PKCMD41.class),
    REQ39(PKService.PK39REQ.getUse() , PKService.PK39REQ, PKCMD39.class)
    ;

    String title;
    PKService service;
    /**
     * A raw Class with no type bound. getCls returns it as it is, so callers must cast it or use
     * reflection on it.
     */
    Class cls;
    OrderCmd(String title,PKService service, Class cls) {
        this.title = title;
        this.service = service;
        this.cls = cls;
    }

    public String getTitle() {
        return title;
    }

    public PKService getService() {
        return service;
    }

    public Class getCls() {
        return cls;
    }
    @Override
    public String toString() {
        return getTitle();
    }
}
