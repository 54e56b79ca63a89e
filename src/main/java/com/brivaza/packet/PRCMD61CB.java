/*
 * Empty reply packet for command 0x61; only its command code is defined.
 */
package com.brivaza.packet;

public class PRCMD61CB extends PRRoot {

    @Override
    public byte setCommandCode() {
        return 0x61;
    }

}
