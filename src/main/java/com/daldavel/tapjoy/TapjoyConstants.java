/*
 * Constants for the Tapjoy module, which TapjoyModule inherits through its interface list.
 */
package com.daldavel.tapjoy;

import com.daldavel.module.util.Version;

public interface TapjoyConstants
{

	int VERSION_MAJOR = 2;
	int VERSION_MINOR = 6;
	int VERSION_PATCH = 0;
	String SDK_VERSION = "9.0.0";
	String MODULE_NAME = "TapjoyManager";
	/**
	 * Built once from the three parts by Version.toString; getVersion returns it.
	 */
	String VERSION = new Version(VERSION_MAJOR, VERSION_MINOR, VERSION_PATCH).toString();
	String[] PERMISSIONS =
	{
			"android.permission.INTERNET",
			"android.permission.READ_PHONE_STATE",
			"android.permission.ACCESS_NETWORK_STATE"
	};
	
}
