/*
 * String key constants for a MAC address entry and its unmodified form.
 */
package com.daldavel.core.storage;

public class MacAddressKeys {

	public static final String macAddressKey = "MacAddress";
	public static final String nonModifiedMacAddressKey = "Non-Modified-MacAddress";
	
	private MacAddressKeys() {}
}
