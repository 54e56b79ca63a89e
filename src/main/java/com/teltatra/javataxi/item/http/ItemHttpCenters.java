/*
 * Holds the list of ItemCenter entries. It starts as an empty list, but setCenterlist replaces the
 * reference, so passing null makes getCenterlist return null.
 */
package com.teltatra.javataxi.item.http;

import com.teltatra.javataxi.item.ItemCenter;

import java.util.ArrayList;
import java.util.List;

public class ItemHttpCenters extends ItemHttpRoot{

	List<ItemCenter> centerlist = new ArrayList<>();

	public List<ItemCenter> getCenterlist() {
		return centerlist;
	}
	public void setCenterlist(List<ItemCenter> centerlist) {
		this.centerlist = centerlist;
	}
}
