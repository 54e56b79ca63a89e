package com.brivaza.aidl.utils;

/**
 * A point of one coordinate system: x is the longitude or easting, y the latitude or northing.
 */
public class GeoPoint {

	/**
	 * No range is checked; the units depend on the coordinate system of the point.
	 */
	double x;
	double y;

	public GeoPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
}
