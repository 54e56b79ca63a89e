/*
 * Maps one ORMLite row holding a center code, which the table keeps unique across rows.
 */
package com.brivaza.dao;

import com.j256.ormlite.field.DatabaseField;

public class DAOCenter extends DAORoot {

	@DatabaseField(unique = true)
	String centerCode;
	

	public String getCenterCode() {
		return centerCode;
	}

	public void setCenterCode(String centerCode) {
		this.centerCode = centerCode;
	}


	
	
}
