/*
 * Wraps one ItemProfile; the profile stays null until setProfile or package code assigns it.
 */
package com.teltatra.javataxi.item.http;

public class ItemHttpDriverInfo extends ItemHttpRoot {

	ItemProfile profile;

	public ItemProfile getProfile() {
		return profile;
	}

	public void setProfile(ItemProfile profile) {
		this.profile = profile;
	}

}
