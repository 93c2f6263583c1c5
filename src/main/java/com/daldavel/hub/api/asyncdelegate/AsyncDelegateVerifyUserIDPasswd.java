package com.daldavel.hub.api.asyncdelegate;

/**
 * Callback for a password check of the current user.
 */
public interface AsyncDelegateVerifyUserIDPasswd {
	public void onSuccess();
	public void onFail(Object tag, String method, String msg);
}
