/*
 * Constants that ChartBoostModule uses for its name, its version and its required Android
 * permission.
 */
package com.daldavel.ads.chartboost;

import com.daldavel.module.util.Version;

public interface ModuleInfo {

	public static final String moduleName = "ChartBoost";
	
	public static final int majorVersion = 2;
	public static final int minorVersion = 0;
	public static final int patchVersion = 4;
	
	/**
	 * Built from the three parts when the interface initializes; its text format comes from
	 * Version.toString.
	 */
	public static final String moduleVersion = new Version(majorVersion, minorVersion, patchVersion).toString();
	public static final String[] permissions = new String[] { "android.permission.INTERNET" };
}
