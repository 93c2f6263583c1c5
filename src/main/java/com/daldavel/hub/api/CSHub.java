package com.daldavel.hub.api;

import com.daldavel.hub.api.resource.LocalStorage;
import com.daldavel.hub.internal.CSHubInternal;

/**
 * What the game asks of the hub.
 */
public class CSHub {
	public static boolean isUserLoggedIn() {
		return CSHubInternal.getInstance().getCurrentUser() != null;
	}

	/** Remembers id as the last one logged in with. */
	public static void setLastLoginID(String id) {
		LocalStorage.setDataValueWithKey(CSHubInternal.getInstance().getMainActivity(), LocalStorage.KEY_LAST_LOGIN_ID, id);
	}
}
