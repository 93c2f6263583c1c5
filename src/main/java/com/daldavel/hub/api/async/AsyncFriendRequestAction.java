package com.daldavel.hub.api.async;

import android.content.Context;

import com.daldavel.hub.api.CSHubType;
import com.daldavel.hub.api.asyncdelegate.AsyncDelegateFriendRequestAction;
import com.daldavel.hub.api.resource.CurrentUser;

/**
 * Accepts, cancels, denies or removes a friend request on a new thread. The callback is called on that thread.
 */
public class AsyncFriendRequestAction {
	Context context;
	AsyncDelegateFriendRequestAction callback;

	public AsyncFriendRequestAction(Context context, AsyncDelegateFriendRequestAction callback) {
		this.context = context;
		this.callback = callback;
	}

	public void request(CSHubType.HubFriendRequestActionType type, CurrentUser user, String uid) {
		new Thread(new AsyncFriendRequestActionTask(this, type, user, uid)).start();
	}
}
