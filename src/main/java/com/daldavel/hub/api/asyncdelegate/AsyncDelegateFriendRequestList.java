/*
 * Callback that receives the friend request list, or failure details.
 */
package com.daldavel.hub.api.asyncdelegate;

import java.util.ArrayList;

public interface AsyncDelegateFriendRequestList {
	public void onSuccess(ArrayList list);
	public void onFail(Object tag, String method, String msg);
}
