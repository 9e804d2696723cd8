/*
 * Holds the file name of the cities database as a shared constant.
 */
package com.dralanix.Grenergy.base;

public class C {
	public final static String ORM_NAME = "cities.db";



}
