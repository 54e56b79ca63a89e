/*
 * Carries the settings returned in the 0x49 reply as package-private fields. Each has a getter and
 * setter except the updatefilename byte array, which has none. The class itself only fixes the
 * command code, and other code fills and reads the fields.
 */
package com.brivaza.packet;

public class PKCMD49CB extends PSRoot {

	public byte getIslogsend() {
		return islogsend;
	}
	public void setIslogsend(byte islogsend) {
		this.islogsend = islogsend;
	}
	public short getIssendmovedis() {
		return issendmovedis;
	}
	public void setIssendmovedis(short issendmovedis) {
		this.issendmovedis = issendmovedis;
	}
	public byte getReportmintimesec() {
		return reportmintimesec;
	}
	public void setReportmintimesec(byte reportmintimesec) {
		this.reportmintimesec = reportmintimesec;
	}
	public byte getAutoupdatebool() {
		return autoupdatebool;
	}
	public void setAutoupdatebool(byte autoupdatebool) {
		this.autoupdatebool = autoupdatebool;
	}
	public short getSizeofupdatefilename() {
		return sizeofupdatefilename;
	}
	public void setSizeofupdatefilename(short sizeofupdatefilename) {
		this.sizeofupdatefilename = sizeofupdatefilename;
	}
	public int getSizeofupdateversion() {
		return sizeofupdateversion;
	}
	public void setSizeofupdateversion(int sizeofupdateversion) {
		this.sizeofupdateversion = sizeofupdateversion;
	}
	public int getUpdateversion() {
		return updateversion;
	}
	public void setUpdateversion(int updateversion) {
		this.updateversion = updateversion;
	}
	public byte getBoolusetrafficinfo() {
		return boolusetrafficinfo;
	}
	public void setBoolusetrafficinfo(byte boolusetrafficinfo) {
		this.boolusetrafficinfo = boolusetrafficinfo;
	}
	byte islogsend;
	short issendmovedis;
	byte reportmintimesec;
	/**
	 * Set to 0x00 explicitly, which equals the Java default that every other numeric field here
	 * also starts at.
	 */
	byte autoupdatebool =0x00;	
	short sizeofupdatefilename;
	/**
	 * Stays null until assigned, since nothing in this class allocates it.
	 */
	byte[] updatefilename;	
	int sizeofupdateversion;
	int updateversion;	
	byte boolusetrafficinfo;
	
	
	@Override
	public byte setCommandCode() {
		return 0x49;
	}



}
