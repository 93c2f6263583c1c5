package com.daldavel.hub.api.async;

import android.content.Context;

import com.daldavel.hub.api.asyncdelegate.AsyncDelegateLogout;

/**
 * Logs the current user out on a new thread. The callback is called on that thread.
 */
public class AsyncLogout {
	Context context;
	AsyncDelegateLogout callback;

	public AsyncLogout(Context context, AsyncDelegateLogout callback) {
		this.context = context;
		this.callback = callback;
	}

	public void request() {
		new Thread(new LogoutRunnable(this)).start();
	}
}
