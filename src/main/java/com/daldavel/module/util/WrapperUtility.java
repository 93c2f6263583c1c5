/*
 * Reads the Wi-Fi MAC address reported for the current connection, through the WifiManager of the
 * given context's application context.
 */
package com.daldavel.module.util;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WrapperUtility {

	private WrapperUtility() {
	}

	public static String getMacAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifiManager.getConnectionInfo().getMacAddress();
	}
}
