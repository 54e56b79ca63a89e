/*
 * Holds only a package-visible driver id and has no ORMLite annotations.
 */
package com.brivaza.dao;

public class GBank {

 
	int driverId;

}
