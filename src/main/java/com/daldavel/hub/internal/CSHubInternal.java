/*
 * Process-wide singleton holding the logged-in user, reading the game's main activity from
 * HubConstant, and reading device identifiers through Android system services.
 */
package com.daldavel.hub.internal;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.daldavel.hub.activity.HubConstant;
import com.daldavel.hub.api.resource.CurrentUser;

/**
 * The hub's state: the logged-in user and the game's main activity (HubConstant.mainActivity),
 * and the device ids sent to the server.
 */
public class CSHubInternal {
	private static final CSHubInternal instance = new CSHubInternal();

	/**
	 * volatile so a login or logout on one thread is seen by the others without locking.
	 */
	private volatile CurrentUser currentUser;

	public static CSHubInternal getInstance() {
		return instance;
	}

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static String getIMEI(Activity activity) {
		return ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}

	public CurrentUser getCurrentUser() {
		return currentUser;
	}

	public Activity getMainActivity() {
		// getUDID, getMACRaw and other hub classes reach their context through this.
		return HubConstant.mainActivity;
	}

	public String getUDID() {
		return Settings.Secure.getString(getMainActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public String getMACRaw() {
		WifiManager wm = (WifiManager) getMainActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm.getConnectionInfo().getMacAddress();
	}

	/**
	 * Replaces any user already held; logoutUser clears it to null.
	 */
	public void loginUser(CurrentUser user) {
		currentUser = user;
	}

	public void logoutUser() {
		currentUser = null;
	}
}
