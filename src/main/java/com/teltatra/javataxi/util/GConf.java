/*
 * Holds two compile-time switches as static final booleans.
 */
package com.teltatra.javataxi.util;

public class GConf {
	public static final boolean DEBUG = true;
	public static final boolean SERVICE = false;
}
