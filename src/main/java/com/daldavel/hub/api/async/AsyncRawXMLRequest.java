package com.daldavel.hub.api.async;

import android.content.Context;

import com.daldavel.hub.api.asyncdelegate.AsyncDelegateRawXMLRequest;

/**
 * Posts an XML body to a URL on a new thread. The callback is called on that thread.
 */
public class AsyncRawXMLRequest {
	Context context;
	AsyncDelegateRawXMLRequest callback;

	public AsyncRawXMLRequest(Context context, AsyncDelegateRawXMLRequest callback) {
		this.context = context;
		this.callback = callback;
	}

	public void request(String url, String postData) {
		new Thread(new RawXMLPostRunnable(this, url, postData)).start();
	}
}
