/*
 * Maps one ORMLite row whose only column declared here is an open flag, false until set.
 */
package com.brivaza.dao;

import com.j256.ormlite.field.DatabaseField;

public class DAOMessage extends DAORoot {

	
	@DatabaseField
	boolean open = false;


	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}



}
