/*
 * Collects app and device identifiers into one static map keyed by the int constants below, and
 * get reads them back as strings. createOnInstalled stores only the package name and version,
 * while create also records telephony, build, settings, serial, MAC and locale values. Most
 * lookups are wrapped in try blocks, and a failed one leaves its key unset or unchanged. get
 * returns null for an unset key, as it does for any key before create runs. The map is shared by
 * all callers, and later calls overwrite earlier values.
 */
package com.daldavel.module.activeuser;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.daldavel.module.util.WrapperUtility;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;

public class ActiveUserData {
	public static final int APP_ID = 1;
	public static final int APP_VERSION = 2;
	public static final int DEVICE_MODEL = 3;
	public static final int DEVICE_ID = 4;
	public static final int OS_VERSION = 5;
	public static final int COUNTRY = 6;
	public static final int ANDROID_ID = 7;
	public static final int SERIAL_NO = 8;
	public static final int MAC_ADDR = 9;
	public static final int LINE_NUMBER = 10;
	public static final int LANGUAGE = 11;

	/**
	 * Raw map from the int keys to String values; every value read through get is cast to String.
	 */
	private static final HashMap constanceDataMap = new HashMap();

	public static void create(Context context) {
		create(context, false);
	}

	public static void createOnInstalled(Context context) {
		create(context, true);
	}

	private static void create(Context context, boolean first) {
		constanceDataMap.put(APP_ID, context.getPackageName());
		try {
			constanceDataMap.put(APP_VERSION, context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (Exception e) {
			// No processing.
		}

		// The install-time path stops here and leaves the device keys as they were.
		if (first) {
			return;
		}

		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		constanceDataMap.put(DEVICE_MODEL, Build.MODEL);
		try {
			constanceDataMap.put(DEVICE_ID, telephonyManager.getDeviceId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		constanceDataMap.put(OS_VERSION, Build.VERSION.RELEASE);
		constanceDataMap
				.put(ANDROID_ID, Settings.Secure.getString(context.getContentResolver(), Settings.System.ANDROID_ID));

		String serialno = null;
		// Below Gingerbread the serial is read by reflection from the system property ro.serialno,
		// with null on failure; newer releases use Build.SERIAL.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			try {
				Class c = Class.forName("android.os.SystemProperties");
				Method get = c.getMethod("get", String.class);
				serialno = (String) get.invoke(c, "ro.serialno");
			} catch (Exception e) {
				serialno = null;
			}
		} else {
			serialno = Build.SERIAL;
		}
		constanceDataMap.put(SERIAL_NO, serialno);

		try {
			String macAddress = WrapperUtility.getMacAddress(context);
			constanceDataMap.put(MAC_ADDR, macAddress);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			constanceDataMap.put(LINE_NUMBER, telephonyManager.getLine1Number());
		} catch (Exception e) {
			e.printStackTrace();
		}

		setLanguage();
		setCountry();
	}



	@SuppressWarnings("unchecked")
	public static String get(int type) {
		// Language and country are re-read from the default locale on each request, so a locale
		// change after create shows up here; other keys keep their stored values.
		switch (type) {
		case LANGUAGE:
			setLanguage();
			break;
		case COUNTRY:
			setCountry();
			break;
		}
		return ((String) constanceDataMap.get(type));
	}

	/**
	 * Replaces the package name stored by create; a later create call puts the package name back.
	 */
	public static void setAppid(String appId) {
		constanceDataMap.put(APP_ID, appId);
	}
	
	private static void setLanguage() {
		try {
			constanceDataMap.put(LANGUAGE, Locale.getDefault().getLanguage());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void setCountry() {
		try {
			constanceDataMap.put(COUNTRY, Locale.getDefault().getCountry());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
