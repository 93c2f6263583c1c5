package com.daldavel.hub.api.async;

import android.content.Context;

import com.daldavel.hub.api.asyncdelegate.AsyncDelegateFriendSearch;
import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.rosemary.RosemaryType;

/**
 * Searches registered users on a new thread. The callback is called on that thread.
 */
public class AsyncFriendSearch {
	Context context;
	AsyncDelegateFriendSearch callback;

	public AsyncFriendSearch(Context context, AsyncDelegateFriendSearch callback) {
		this.context = context;
		this.callback = callback;
	}

	public void request(CurrentUser user, RosemaryType.RequestFrom from, String keyword) {
		new Thread(new AsyncFriendSearchTask(this, user, from, keyword)).start();
	}
}
