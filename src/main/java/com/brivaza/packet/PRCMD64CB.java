/*
 * Reply body for command 0x64 carrying the terminal number and its length; unlike the other reply
 * classes in this package it extends PSRoot.
 */
package com.brivaza.packet;

public class PRCMD64CB extends PSRoot {
    /**
     * Starts at zero until the handler sets it from the terminal number's byte length.
     */
    short sizeofterminalnum=0;
    byte[] terminalnum;

    @Override
    public byte setCommandCode() {
        return 0x64;
    }

    public void setSizeofterminalnum(short s) {
        this.sizeofterminalnum=s;

    }

    /**
     * @return the sizeofterminalnum
     */
    public short getSizeofterminalnum() {
        return sizeofterminalnum;
    }

    /**
     * @param terminalnum the terminalnum to set
     */
    public void setTerminalnum(byte[] terminalnum) {
        this.terminalnum = terminalnum;
    }

    /**
     * @return the terminalnum
     */
    public byte[] getTerminalnum() {
        return terminalnum;
    }
}
