package com.daldavel.hub.api.async;

import android.content.Context;

import com.daldavel.hub.api.asyncdelegate.AsyncDelegateLastLoginInfo;

/**
 * Asks on a new thread who last logged in on this device. The callback is called on that thread.
 */
public class AsyncLastLoginInfo {
	Context context;
	AsyncDelegateLastLoginInfo callback;

	public AsyncLastLoginInfo(Context context, AsyncDelegateLastLoginInfo callback) {
		this.context = context;
		this.callback = callback;
	}

	public void request() {
		new Thread(new AsyncLastLoginInfoTask(this)).start();
	}
}
