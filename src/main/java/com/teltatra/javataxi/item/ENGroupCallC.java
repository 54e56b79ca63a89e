/*
 * Splits ENCallCReason into a driver list, REASON1 to REASON6, and a passenger list, REASON7 to
 * REASON11.
 */
package com.teltatra.javataxi.item;

public enum ENGroupCallC {

    DRIVER(ENCallCReason.REASON1, ENCallCReason.REASON2, ENCallCReason.REASON3,
            ENCallCReason.REASON4, ENCallCReason.REASON5, ENCallCReason.REASON6),

    PASSENGER(ENCallCReason.REASON7, ENCallCReason.REASON8, ENCallCReason.REASON9,
            ENCallCReason.REASON10, ENCallCReason.REASON11)

    ;
    final ENCallCReason[] reasons;

    /**
     * Keeps the varargs array as passed, and getReasons returns it directly, so any change to it
     * is shared by all callers.
     */
    ENGroupCallC(ENCallCReason... reasons) {
        this.reasons = reasons;
    }

    public ENCallCReason[] getReasons() {
        return reasons;
    }
}
