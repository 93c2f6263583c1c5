package com.daldavel.hub.api.async;

import android.content.Context;

import com.daldavel.hub.api.asyncdelegate.AsyncDelegateFriendList;
import com.daldavel.hub.rosemary.RosemaryType;

/**
 * Loads a page of a user's friends on a new thread. The callback is called on that thread.
 */
public class AsyncFriendList {
	Context context;
	AsyncDelegateFriendList callback;

	public AsyncFriendList(Context context, AsyncDelegateFriendList callback) {
		this.context = context;
		this.callback = callback;
	}

	public void request(String uid, int offset, int count, RosemaryType.FriendType friendtype) {
		new Thread(new AsyncFriendListTask(this, uid, offset, count, friendtype)).start();
	}
}
