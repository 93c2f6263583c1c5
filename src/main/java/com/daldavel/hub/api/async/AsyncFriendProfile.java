package com.daldavel.hub.api.async;

import android.content.Context;

import com.daldavel.hub.api.asyncdelegate.AsyncDelegateFriendProfile;
import com.daldavel.hub.api.resource.CurrentUser;

/**
 * Loads a user's profile with a page of its friends and games on a new thread. The callback is called on that thread.
 */
public class AsyncFriendProfile {
	Context context;
	AsyncDelegateFriendProfile callback;

	public AsyncFriendProfile(Context context, AsyncDelegateFriendProfile callback) {
		this.context = context;
		this.callback = callback;
	}

	public void request(CurrentUser user, String uid, int offset, int count) {
		new Thread(new AsyncFriendProfileTask(this, user, uid, offset, count)).start();
	}
}
