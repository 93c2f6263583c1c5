/*
 * Gives each call its own new Logger, silent until setLogged(true).
 */
package com.daldavel.module.util;

import android.app.Activity;

public class LoggerGroup {

	private LoggerGroup() {
	}

	public static Logger createLogger(String moduleName, Activity activity) {
		return new Logger();
	}
}
