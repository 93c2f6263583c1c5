/*
 * Names the hub's private preferences file and image cache folder, and writes or removes single
 * string values in that file.
 */
package com.daldavel.hub.api.resource;

import android.content.Context;

/**
 * Names of the hub's local stores, and string values kept in its shared preferences.
 */
public class LocalStorage {
	public static final String HUB_SharedPreferences = "HUB_SharedPreferences";
	public static final String IMAGE_CACHE_DIR = "hub_image_cache";
	public static final String KEY_JOIN_TMP_USERNAME = "KEY_JOIN_TMP_USERNAME";
	public static final String KEY_LAST_LOGIN_ID = "KEY_LAST_LOGIN_ID";

	/**
	 * commit() writes to disk before returning; its success flag is ignored.
	 */
	public static void setDataValueWithKey(Context context, String key, String value) {
		context.getSharedPreferences(HUB_SharedPreferences, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/**
	 * Removing a key that is not there does nothing.
	 */
	public static void removeDataValueWithKey(Context context, String key) {
		context.getSharedPreferences(HUB_SharedPreferences, Context.MODE_PRIVATE).edit().remove(key).commit();
	}
}
