package com.daldavel.hub.api.async;

import android.content.Context;

import com.daldavel.hub.api.asyncdelegate.AsyncDelegateFriendRequestList;
import com.daldavel.hub.api.resource.CurrentUser;

/**
 * Loads the pending friend requests on a new thread. The callback is called on that thread.
 */
public class AsyncFriendRequestList {
	Context context;
	AsyncDelegateFriendRequestList callback;

	public AsyncFriendRequestList(Context context, AsyncDelegateFriendRequestList callback) {
		this.context = context;
		this.callback = callback;
	}

	public void request(CurrentUser user) {
		new Thread(new AsyncFriendRequestListTask(this, user)).start();
	}
}
