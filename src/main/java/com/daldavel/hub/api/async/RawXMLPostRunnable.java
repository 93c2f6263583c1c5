/*
 * Posts raw data to a URL on a background thread; the HTTP client's "offline", "timeout" and
 * "unknownhost" strings trigger onFail, and any other response body goes to onSuccess.
 */
package com.daldavel.hub.api.async;

import com.daldavel.hub.httpclient.HttpClient;

class RawXMLPostRunnable implements Runnable {

	final AsyncRawXMLRequest request;
	private final String url, postData;

	RawXMLPostRunnable(AsyncRawXMLRequest loadRequest, String url, String postData) {
		this.request = loadRequest;
		this.url = url;
		this.postData = postData;
	}

	@Override
	public void run() {
		String result = HttpClient.getRosemaryHttp().post(url, postData);
		if (result.equals("offline") ||
				result.equals("timeout") ||
				result.equals("unknownhost")) {
			request.callback.onFail();
		} else {
			request.callback.onSuccess(result);
		}
	}
}
