/*
 * Maps one ORMLite row that pairs an SMS text and a passenger string with an integer column named
 * allicId. The class only carries values and does no database work itself.
 */
package com.brivaza.dao;

import com.j256.ormlite.field.DatabaseField;

public class DAOSMS extends DAORoot {

	@DatabaseField
	int allicId;

	@DatabaseField
	String sms; 
	
	@DatabaseField
	String passenger;
	


	public String getSms() {
		return sms;
	}

	public void setSms(String sms) {
		this.sms = sms;
	}

	public int getAllicId() {
		return allicId;
	}

	public void setAllicId(int allicId) {
		this.allicId = allicId;
	}

	public String getPassenger() {
		return passenger;
	}

	public void setPassenger(String passenger) {
		this.passenger = passenger;
	}

	
	
}
