package com.daldavel.hub.api.async;

import android.content.Context;

import com.daldavel.hub.api.asyncdelegate.AsyncDelegateLogin;

/**
 * Logs in with a stored session key on a new thread. The callback is called on that thread.
 */
public class AsyncSessionKeyLogin {
	Context context;
	AsyncDelegateLogin callback;

	public AsyncSessionKeyLogin(Context context, AsyncDelegateLogin callback) {
		this.context = context;
		this.callback = callback;
	}

	public void request(String id, String sessionKey, String deviceId) {
		new Thread(new SessionKeyLoginRunnable(this, id, sessionKey, deviceId)).start();
	}
}
