package com.daldavel.hub.activity;

import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.internal.UIAssistance;

/**
 * The server did not take the logout; the hub has logged out here all the same, so it tells so and
 * closes.
 */
class LogoutFailRunnable implements Runnable {
	final LogoutCallback callback;

	LogoutFailRunnable(LogoutCallback callback) {
		this.callback = callback;
	}

	public void run() {
		ActivityMyInfoEx activity = this.callback.activity;
		activity.loadingIndicator.stopAnimation();
		UIAssistance.showToast(activity.getApplicationContext(), activity.getString(Resource.R("R.string.HUB_ERRORMSG_NETWORK_OFFLINE")));
		activity.getParent().getParent().finish();
	}
}
