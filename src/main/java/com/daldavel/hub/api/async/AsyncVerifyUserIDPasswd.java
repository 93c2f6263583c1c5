package com.daldavel.hub.api.async;

import android.content.Context;

import com.daldavel.hub.api.asyncdelegate.AsyncDelegateVerifyUserIDPasswd;

/**
 * Checks the current user's password on a new thread. The callback is called on that thread.
 */
public class AsyncVerifyUserIDPasswd {
	Context context;
	AsyncDelegateVerifyUserIDPasswd callback;

	public AsyncVerifyUserIDPasswd(Context context, AsyncDelegateVerifyUserIDPasswd callback) {
		this.context = context;
		this.callback = callback;
	}

	public void request(String password) {
		new Thread(new VerifyPasswordRunnable(this, password)).start();
	}
}
