/*
 * Declares the 0x57 packet on PRRoot: car, latitude, longitude, length and place.
 */
package com.brivaza.packet;

public class PRCMD57 extends PRRoot {
	int allocCar;
	int latitude;
	int longitude;
	short lengthOfcallplace;
	String callPlace;
	@Override
	public byte setCommandCode() {
		return 0x57;
	}
}
