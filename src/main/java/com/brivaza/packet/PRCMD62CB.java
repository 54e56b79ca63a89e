/*
 * Reply body for command 0x62 holding the device's terminal number as bytes plus a short length
 * field. The setters store values as given, so the caller keeps the length matching the array.
 */
package com.brivaza.packet;

public class PRCMD62CB extends PRRoot {

    /**
     * Stored as given; setting terminalnumber does not update it.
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
     * 단말번호(CDMA 휴대폰번호)길이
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
     * 단말번호(CDMA 휴대폰번호)
     */
    public void setTerminalnumber(byte[] terminalnumber) {
        this.terminalnumber = terminalnumber;
    }
    @Override
    public byte setCommandCode() {
        return 0x62;
    }

}
