package com.brivaza.packet;

/**
 * Reply to 0x67: a length-prefixed terminal number as bytes.
 */
public class PRCMD67CB extends PRRoot {

    /**
     * Must equal terminalnumber.length.
     */
    short sizeofterminalnumber;
    byte[] terminalnumber;

    /**
     * @return the sizeofterminalnumber
     */
    public short getSizeofterminalnumber() {
        return sizeofterminalnumber;
    }

    /**
     * @param sizeofterminalnumber the sizeofterminalnumber to set
     */
    public void setSizeofterminalnumber(short sizeofterminalnumber) {
        this.sizeofterminalnumber = sizeofterminalnumber;
    }

    /**
     * @return the terminalnumber
     */
    public byte[] getTerminalnumber() {
        return terminalnumber;
    }

    /**
     * @param terminalnumber the terminalnumber to set
     */
    public void setTerminalnumber(byte[] terminalnumber) {
        this.terminalnumber = terminalnumber;
    }

    @Override
    public byte setCommandCode() {
        return 0x67;
    }

}
