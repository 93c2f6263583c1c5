package com.daldavel.hub.api.asyncdelegate;

import com.daldavel.hub.api.resource.User;

/**
 * Callback for a logout; onSuccess gets the user who was logged out.
 */
public interface AsyncDelegateLogout {
	public void onSuccess(User user);
	public void onFail(Object tag, String method, String msg);
}
