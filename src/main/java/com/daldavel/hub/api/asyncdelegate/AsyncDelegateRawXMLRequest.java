package com.daldavel.hub.api.asyncdelegate;

/**
 * Callback for a raw XML post; onSuccess gets the response body, onFail a connection failure.
 */
public interface AsyncDelegateRawXMLRequest {
	public void onSuccess(String response);
	public void onFail();
}
