/*
 * Callback that receives the users found by a friend search, or failure details.
 */
package com.daldavel.hub.api.asyncdelegate;

import java.util.ArrayList;

public interface AsyncDelegateFriendSearch {
	public void onSuccess(ArrayList arrUser);
	public void onFail(Object tag, String method, String msg);
}
