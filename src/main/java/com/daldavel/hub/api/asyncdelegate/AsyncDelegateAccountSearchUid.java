/*
 * Callback for an account search by uid, returning the current user and the matches, or failure
 * details.
 */
package com.daldavel.hub.api.asyncdelegate;

import com.daldavel.hub.api.resource.CurrentUser;

import java.util.ArrayList;

public interface AsyncDelegateAccountSearchUid {
	public void onSuccess(CurrentUser cu, ArrayList arrUser);
	public void onFail(Object tag, String method, String msg);
}
