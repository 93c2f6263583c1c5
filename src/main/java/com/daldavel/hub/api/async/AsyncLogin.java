package com.daldavel.hub.api.async;

import android.content.Context;

import com.daldavel.hub.api.asyncdelegate.AsyncDelegateLogin;

/**
 * Logs in with id and password (a temporary account's login with tempUser) on a new thread. The callback is called on that thread.
 */
public class AsyncLogin {
	Context context;
	AsyncDelegateLogin callback;

	public AsyncLogin(Context context, AsyncDelegateLogin callback) {
		this.context = context;
		this.callback = callback;
	}

	public void request(String id, String password) {
		new Thread(new LoginRunnable(this, id, password)).start();
	}

	public void request(String id, String password, boolean tempUser) {
		new Thread(new TempLoginRunnable(this, id, password, tempUser)).start();
	}
}
