package com.brivaza.packet;

/**
 * Reply for command 0x40 that carries allicwaitnumber as an int.
 */
public class PKCMD40CB extends PSRoot {
	
	int allicwaitnumber;
	
	public PKCMD40CB() {
		super();
	}


	public int getAllicwaitnumber() {
		return allicwaitnumber;
	}


	public void setAllicwaitnumber(int allicwaitnumber) {
		this.allicwaitnumber = allicwaitnumber;
	}


	@Override
	public byte setCommandCode() {
		return 0x40;
	}

}
