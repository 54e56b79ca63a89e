/*
 * Wraps the version data in 버젼정보. It is created eagerly, so getVersion returns an object even if
 * no response filled it.
 */
package com.teltatra.javataxi.item.http;

public class ItemHttpVersion extends ItemHttpRoot {

	ItemVersion 버젼정보 = new ItemVersion();

	public ItemVersion getVersion() {
		return 버젼정보;
	}
}
