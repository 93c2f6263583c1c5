package com.daldavel.hub.api.asyncdelegate;

import com.daldavel.hub.api.resource.CurrentUser;

/**
 * Callback for a login; onSuccess gets the logged-in user.
 */
public interface AsyncDelegateLogin {
	public void onSuccess(CurrentUser user);
	public void onFail(Object tag, String method, String msg);
}
