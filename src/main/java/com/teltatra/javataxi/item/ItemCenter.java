/*
 * Mutable holder for one center's settings: a name, a code, an IP, a port, a phone number, a drive
 * flag and an app list. Setters and getters read and write the fields directly, with no checks.
 */
package com.teltatra.javataxi.item;

import java.util.List;

public class ItemCenter {
    String centerName;
    String centerIP;
    /**
     * The port is kept as a String, so a caller must parse it before using it as a number.
     */
    String centerPort;
    String centerTEL;
    String code;
    /**
     * False until setCallondrive is called.
     */
    boolean callondrive;

    public String getCenterName() {
        return centerName;
    }

    public void setCenterName(String centerName) {
        this.centerName = centerName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCenterIP(String centerIP) {
        this.centerIP = centerIP;
    }

    public void setcenterPort(String centerPort) {
        this.centerPort = centerPort;
    }

    public void setCenterTEL(String centerTEL) {
        this.centerTEL = centerTEL;
    }

    public boolean isCallondrive() {
        return callondrive;
    }

    public void setCallondrive(boolean callondrive) {
        this.callondrive = callondrive;
    }

    public String getCenterIP() {
        return centerIP;
    }

    public String getcenterPort() {
        return centerPort;
    }

    public String getCenterTEL() {
        return centerTEL;
    }
    /**
     * Starts as null and this class has no setter for it, so getApplist returns null unless code
     * in the same package assigns the field.
     */
    List<String> applist = null;

    public List<String>getApplist()
    {
        return applist;
    }

}
