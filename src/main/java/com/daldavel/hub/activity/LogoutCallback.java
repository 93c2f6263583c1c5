/*
 * Reacts to a logout result. Success posts LogoutSuccessRunnable and clears the stored Facebook
 * session for the given context; failure posts LogoutFailRunnable.
 */
package com.daldavel.hub.activity;

import android.app.Activity;

import com.daldavel.hub.api.asyncdelegate.AsyncDelegateLogout;
import com.daldavel.hub.api.resource.User;
import com.daldavel.hub.facebook.SessionStore;

class LogoutCallback implements AsyncDelegateLogout {
	final ActivityMyInfoEx activity;
	private final Activity context;
	
	LogoutCallback(ActivityMyInfoEx activity, Activity context) {
		this.activity = activity;
		this.context = context;
	}
	
	public void onSuccess(User user) {
		this.activity.runOnUiThread(new LogoutSuccessRunnable(this));
		// The runnable is only queued unless this runs on the UI thread, so the session may be
		// cleared before it runs.
		SessionStore.clear(this.context);
	}

	public void onFail(Object context, String code, String message) {
		this.activity.runOnUiThread(new LogoutFailRunnable(this));
	}
}
