package com.brivaza.packet;

/**
 * Reply to 0x65: terminal number with its length, then the echoed message index.
 */
public class PRCMD65CB extends PRRoot {

    /**
     * Byte length of terminalNum.
     */
    short sizeofTerminalNum;
    byte[] terminalNum;
    /**
     * Copied from the request being answered.
     */
    int messageIdx;


    @Override
    public byte setCommandCode() {
        return 0x65;
    }
    /**
     * @return the sizeofTerminalNum
     */
    public short getSizeofTerminalNum() {
        return sizeofTerminalNum;
    }
    /**
     * @param sizeofTerminalNum the sizeofTerminalNum to set
     */
    public void setSizeofTerminalNum(short sizeofTerminalNum) {
        this.sizeofTerminalNum = sizeofTerminalNum;
    }
    /**
     * @return the terminalNum
     */
    public byte[] getTerminalNum() {
        return terminalNum;
    }
    /**
     * @param terminalNum the terminalNum to set
     */
    public void setTerminalNum(byte[] terminalNum) {
        this.terminalNum = terminalNum;
    }
    /**
     * @return the messageIdx
     */
    public int getMessageIdx() {
        return messageIdx;
    }
    /**
     * @param messageIdx the messageIdx to set
     */
    public void setMessageIdx(int messageIdx) {
        this.messageIdx = messageIdx;
    }

}
