/*
 * Two groups of cancel reasons, customer and driver, each an ordered array of
 * ENCancelCallReasonItem. Both groups end with ETC_REASON.
 */
package com.teltatra.javataxi.item;

import java.util.Arrays;

public enum ENCancelCallReason {

    RES_CUSTOMER(ENCancelCallReasonItem.CUSTOMER_USERANOTHER,
            ENCancelCallReasonItem.REASON_CUSTOMER_CANCEN,
            ENCancelCallReasonItem.REASON_CUSTOMER_NORESPHONE,
            ENCancelCallReasonItem.REASON_CUSTOMER_BADHANG,
            ENCancelCallReasonItem.REASON_CUSTOMER_BADFUCKER,
            ENCancelCallReasonItem.ETC_REASON),

    RES_DRIVER(ENCancelCallReasonItem.REASON_DRIVER_CANCEL,
            ENCancelCallReasonItem.ETC_REASON),

    ;

    ENCancelCallReasonItem[] items;

    ENCancelCallReason(ENCancelCallReasonItem... items) {
        // The varargs are copied into a new array, but getItems returns that stored array itself,
        // so writing into it changes the list for every later caller.
        this.items = Arrays.asList(items).toArray(new ENCancelCallReasonItem[0]);
    }

    public ENCancelCallReasonItem[] getItems() {
        return items;
    }
}
