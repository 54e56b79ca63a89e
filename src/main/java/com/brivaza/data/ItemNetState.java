package com.brivaza.data;

/**
 * Network state code with its description.
 */
public class ItemNetState {

	/**
	 * These fields have no accessors; they are read only inside the package or by reflection.
	 */
	int state;
	String desc;

	public ItemNetState(int state, String desc) {
		this.state = state;
		this.desc = desc;
	}
}
