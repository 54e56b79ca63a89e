/*
 * Wraps a list of ItemSmsPush in 채팅정보. The list is created empty, so get채팅정보 returns a list even
 * if nothing filled it.
 */
package com.teltatra.javataxi.item.http;

import java.util.ArrayList;
import java.util.List;

public class ItemSmsPushGroup extends ItemHttpRoot {

	List<ItemSmsPush> 채팅정보 = new ArrayList<>();

	public List<ItemSmsPush> get채팅정보() {
		return 채팅정보;
	}
}
