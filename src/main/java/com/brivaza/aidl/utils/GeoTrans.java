package com.brivaza.aidl.utils;

/**
 * Coordinate conversion. GEO (0) is WGS84 longitude/latitude in degrees. TM (2) is the Korean
 * central-belt Transverse Mercator grid in metres on the Bessel 1841 ellipsoid (Korean 1985
 * datum): origin 38°N, 127°00'10.405"E, scale 1, false easting 200000, false northing 500000.
 */
public class GeoTrans {

	public static final int GEO = 0;
	public static final int TM = 2;

	private static final double WGS84_A = 6378137.0;
	/**
	 * Inverse flattening turned into flattening; Bessel 1841 below is handled the same way.
	 */
	private static final double WGS84_F = 1 / 298.257223563;

	private static final double BESSEL_A = 6377397.155;
	private static final double BESSEL_F = 1 / 299.1528128;

	/**
	 * Geocentric shift Bessel (Korea) -> WGS84, metres.
	 */
	private static final double DX = -146.43;
	private static final double DY = 507.89;
	private static final double DZ = 681.46;

	private static final double TM_LAT0 = 38.0;
	/**
	 * This is the central meridian in decimal degrees: 127 + 10.405 / 3600 ≈ 127.00289.
	 */
	private static final double TM_LON0 = 127.0 + 10.405 / 3600.0;
	private static final double TM_K0 = 1.0;
	private static final double TM_FE = 200000.0;
	private static final double TM_FN = 500000.0;

	/**
	 * Only GEO -> TM is converted; that is the one pair the app asks for. Any other pair returns
	 * the point unchanged.
	 */
	public static GeoPoint convert(int srcType, int dstType, GeoPoint in) {
		if (srcType == GEO && dstType == TM) {
			double[] bessel = wgs84ToBessel(in.getX(), in.getY());
			return geoToTm(bessel[0], bessel[1]);
		}
		// Other pairs return the same object, not a copy.
		return in;
	}

	/**
	 * Datum change through geocentric coordinates (height 0); returns {lon, lat} in degrees.
	 */
	private static double[] wgs84ToBessel(double lon, double lat) {
		double phi = Math.toRadians(lat);
		double lam = Math.toRadians(lon);

		// This is the first eccentricity squared, e² = f(2 − f).
		double es = WGS84_F * (2 - WGS84_F);
		double n = WGS84_A / Math.sqrt(1 - es * Math.sin(phi) * Math.sin(phi));
		// These are geocentric X, Y, Z at height 0. Subtracting the Bessel -> WGS84 shift goes the
		// other way, from WGS84 to Bessel.
		double x = n * Math.cos(phi) * Math.cos(lam) - DX;
		double y = n * Math.cos(phi) * Math.sin(lam) - DY;
		double z = n * (1 - es) * Math.sin(phi) - DZ;

		es = BESSEL_F * (2 - BESSEL_F);
		double p = Math.sqrt(x * x + y * y);
		// The first guess ignores height. The loop refines latitude over a fixed 10 passes, with
		// no convergence test.
		double phiB = Math.atan2(z, p * (1 - es));
		for (int i = 0; i < 10; i++) {
			double nB = BESSEL_A / Math.sqrt(1 - es * Math.sin(phiB) * Math.sin(phiB));
			double h = p / Math.cos(phiB) - nB;
			phiB = Math.atan2(z, p * (1 - es * nB / (nB + h)));
		}
		// atan2 keeps the longitude in −180..180.
		return new double[] { Math.toDegrees(Math.atan2(y, x)), Math.toDegrees(phiB) };
	}

	/**
	 * Transverse Mercator forward (Snyder, Map Projections - A Working Manual, 8-9 to 8-15) on
	 * the Bessel ellipsoid.
	 */
	private static GeoPoint geoToTm(double lon, double lat) {
		double es = BESSEL_F * (2 - BESSEL_F);
		// This is the second eccentricity squared, e'² = e² / (1 − e²).
		double eps = es / (1 - es);
		double phi = Math.toRadians(lat);
		double sin = Math.sin(phi);
		double cos = Math.cos(phi);
		double tan = Math.tan(phi);

		double n = BESSEL_A / Math.sqrt(1 - es * sin * sin);
		double t = tan * tan;
		double c = eps * cos * cos;
		// This is the longitude difference from the central meridian, scaled by cos φ, in radians.
		double a = Math.toRadians(lon - TM_LON0) * cos;
		double m = meridianArc(phi, es);
		// m0 is the arc to the 38° origin, so y is measured from the origin latitude.
		double m0 = meridianArc(Math.toRadians(TM_LAT0), es);

		double x = TM_K0 * n * (a + (1 - t + c) * Math.pow(a, 3) / 6
				+ (5 - 18 * t + t * t + 72 * c - 58 * eps) * Math.pow(a, 5) / 120);
		double y = TM_K0 * (m - m0 + n * tan * (a * a / 2
				+ (5 - t + 9 * c + 4 * c * c) * Math.pow(a, 4) / 24
				+ (61 - 58 * t + t * t + 600 * c - 330 * eps) * Math.pow(a, 6) / 720));

		// x is the easting and y the northing. The false offsets keep both positive inside the
		// grid.
		return new GeoPoint(x + TM_FE, y + TM_FN);
	}

	/**
	 * Distance along the meridian from the equator to latitude phi (radians).
	 */
	private static double meridianArc(double phi, double es) {
		double e4 = es * es;
		double e6 = e4 * es;
		// The series is in e² and cut after the e⁶ terms.
		return BESSEL_A * ((1 - es / 4 - 3 * e4 / 64 - 5 * e6 / 256) * phi
				- (3 * es / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * phi)
				+ (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * phi)
				- (35 * e6 / 3072) * Math.sin(6 * phi));
	}
}
