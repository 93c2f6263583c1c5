package com.daldavel.module.util;

import android.util.Log;

/**
 * A module's log, silent until logging is turned on.
 */
public class Logger {

	private boolean logged = false;

	public void setLogged(boolean logged) {
		this.logged = logged;
	}

	public void d(String tag, String message) {
		if (logged) {
			Log.d(tag, message);
		}
	}

	public void i(String tag, String message) {
		if (logged) {
			Log.i(tag, message);
		}
	}
}
