package com.daldavel.hub.facebook;

import android.content.Context;

/**
 * The Facebook session kept on the device for the hub's friend search.
 */
public class SessionStore {
	private static final String KEY = "facebook-session";

	/** Forgets the stored session (on logout and on a new login). */
	public static void clear(Context context) {
		context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
