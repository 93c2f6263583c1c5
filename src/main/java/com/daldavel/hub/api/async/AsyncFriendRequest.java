package com.daldavel.hub.api.async;

import android.content.Context;

import com.daldavel.hub.api.asyncdelegate.AsyncDelegateFriendRequest;
import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.rosemary.RosemaryType;

/**
 * Sends a friend request on a new thread. The callback is called on that thread.
 */
public class AsyncFriendRequest {
	Context context;
	AsyncDelegateFriendRequest callback;

	public AsyncFriendRequest(Context context, AsyncDelegateFriendRequest callback) {
		this.context = context;
		this.callback = callback;
	}

	public void request(CurrentUser user, String uid, RosemaryType.RequestFrom from) {
		new Thread(new AsyncFriendRequestTask(this, user, uid, from)).start();
	}
}
