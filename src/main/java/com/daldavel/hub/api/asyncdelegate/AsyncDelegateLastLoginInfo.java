package com.daldavel.hub.api.asyncdelegate;

import com.daldavel.hub.api.resource.User;

/**
 * Callback for the last login on this device; the user carries its nickname and email.
 */
public interface AsyncDelegateLastLoginInfo {
	public void onSuccess(User user);
	public void onFail(Object tag, String method, String msg);
}
