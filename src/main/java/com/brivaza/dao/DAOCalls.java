/*
 * Maps one row of a calls table through ORMLite: each row has an allocation index, a state string,
 * a user-info string and three flags that start false. The class only holds column values; rows
 * are read and written through the DAO that DatabaseHelper returns from getDaoCall or
 * getCallDataDao.
 */
package com.brivaza.dao;

import com.j256.ormlite.field.DatabaseField;

public class DAOCalls extends DAORoot {

	/**
	 * The index can't be null and must be unique, so inserting a second row with an index already
	 * in the table fails at the database.
	 */
	@DatabaseField(canBeNull = false, unique = true)
	int allocIndex;
	@DatabaseField
	String state;
	@DatabaseField
	String userInfo;
	@DatabaseField
	boolean shownAsk = false;
	@DatabaseField
	boolean selectedAlloc = false;
	@DatabaseField
	boolean driveLoad = false;


	public boolean isShownAsk() {
		return shownAsk;
	}



	public void setShownAsk(boolean shownAsk) {
		this.shownAsk = shownAsk;
	}



	public boolean isSelectedAlloc() {
		return selectedAlloc;
	}



	public void setSelectedAlloc(boolean selectedAlloc) {
		this.selectedAlloc = selectedAlloc;
	}



	public boolean isDriveLoad() {
		return driveLoad;
	}



	public void setDriveLoad(boolean driveLoad) {
		this.driveLoad = driveLoad;
	}



	public String getUserInfo() {
		return userInfo;
	}



	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}



	public String getState() {
		return state;
	}



	public void setState(String state) {
		this.state = state;
	}



	public int getAllocIndex() {
		return allocIndex;
	}



	public void setAllocIndex(int allocIndex) {
		this.allocIndex = allocIndex;
	}



	
	
}
