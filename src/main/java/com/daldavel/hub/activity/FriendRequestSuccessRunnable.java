/*
 * Runs on the UI thread, posted by FriendRequestActionCallback.onSuccess. It switches the row at
 * position in the given paged adapter to the added state, using the list view captured when the
 * callback was built.
 */
package com.daldavel.hub.activity;

import android.widget.ListView;

/* Runnable */
class FriendRequestSuccessRunnable implements Runnable {
	final FriendRequestActionCallback 	callback;

	private final PagedFriendListAdapter adapter;
	private final int					 	position;
	private final ListView				 	listView;

	FriendRequestSuccessRunnable(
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
				FriendRequestListViewAdapter.STATE_ADDED, 
				this.listView);
	}
}
