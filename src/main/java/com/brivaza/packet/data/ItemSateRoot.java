/*
 * Holds an integer state. The constructor sets only state and leaves desc null.
 */
package com.brivaza.packet.data;

public class ItemSateRoot{
	
	int state;
	String desc;
	
	public ItemSateRoot(int state) {
		this.state =state;
	}
	public int getState() {
		return state;
	}
	
	public String getDesc() {
		return desc;
	}

}
