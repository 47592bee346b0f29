/*
 * Loads getmacaddress natively at class load; getMacAddress fills the caller's char array.
 */
package com.welnolio.licensing.publickeygen.utils;

public class MACAddress {
	static {
		System.loadLibrary("getmacaddress");
	}
	
	public native void getMacAddress(char[] mac);
}
