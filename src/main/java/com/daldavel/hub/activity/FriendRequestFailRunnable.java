/*
 * Runs on the UI thread, posted by FriendRequestActionCallback.onFail. The row at position in the
 * given paged adapter returns to the deny/accept state, redrawn through the list view captured
 * with the callback.
 */
package com.daldavel.hub.activity;

import android.widget.ListView;

/* Runnable */
class FriendRequestFailRunnable implements Runnable {
	final FriendRequestActionCallback 	callback;

	private final PagedFriendListAdapter adapter;
	private final int					 	position;
	private final ListView				 	listView;

	FriendRequestFailRunnable(
			final FriendRequestActionCallback callback, 
			final PagedFriendListAdapter adapter, 
			final int position, 
			final ListView listView)
	{
		this.callback = callback;
		this.adapter  = adapter;
		this.position = position;
		this.listView = listView;
	}

	@Override
	public void run() {
		this.adapter.changeState(
				this.position, 
				FriendRequestListViewAdapter.STATE_DENY_ACCEPT, 
				this.listView);
	}
}
