/*
 * Connection UI states, each with a numeric code, a Korean description and an ItemSateRoot built
 * with the same number.
 */
package com.brivaza.packet.data;

public enum ENUiSate {
	
	/**
	 * The codes are 0, 2 and 3, with no constant for 1. Each ItemSateRoot is built with its state
	 * only.
	 */
	UISATE_IDLE(0,"접속없는 상태",new ItemSateRoot(0)),
    UISATE_CONNECT(2,"센터서버에 접속하는 상태",new ItemSateRoot(2)),
    UISATE_DISCONNECT(3,"서버에 접속 끊어진 상태",new ItemSateRoot(3));
    
    
	int sta;
	
	String desc;
	
	ItemSateRoot sateRoot;
	
	private ENUiSate(int _sta, String _desc,ItemSateRoot _root) {	
		this.sta=_sta;
		this.desc =_desc;
		this.sateRoot=_root;
	}
	public int getSta() {
		return sta;
	}
	
	public String getDesc() {
		return desc;
	}
	public ItemSateRoot getSateRoot() {
		return sateRoot;
	}
	
}
