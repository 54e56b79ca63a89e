package com.teltatra.javataxi.item;

/**
 * One wait zone: its name, the number of cars waiting there (text, as the server list gives it)
 * and this car's place in the zone's queue. Saved as JSON under the pref key "ItemWaitZone".
 */
public class ItemWaitZone {
	String name;
	String count;
	int allocWaitNumber;

	/**
	 * A zone of the list, with its waiting count.
	 */
	public ItemWaitZone(String name, String count) {
		// allocWaitNumber stays 0 for a list entry.
		this.name = name;
		this.count = count;
	}

	/**
	 * The zone this car waits in, with its place in the queue.
	 */
	public ItemWaitZone(String name, int allocWaitNumber) {
		// count stays null for the car's own zone, so a JSON copy saved under "ItemWaitZone" has
		// no count.
		this.name = name;
		this.allocWaitNumber = allocWaitNumber;
	}

	public String getName() {
		return name;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public int getAllocWaitNumber() {
		return allocWaitNumber;
	}

	public void setAllocWaitNumber(int allocWaitNumber) {
		this.allocWaitNumber = allocWaitNumber;
	}
}
