/*
 * Runs on the UI thread, posted by FriendRequestActionCallback.onAlreadyCancelBeforeAccept. The
 * request was cancelled before it could be accepted, so the row at position goes back to the
 * request state instead of being marked added.
 */
package com.daldavel.hub.activity;

import android.widget.ListView;

/* Runnable */
class AlreadyCancelledRunnable implements Runnable {
	final FriendRequestActionCallback 	callback;

	private final PagedFriendListAdapter adapter;
	private final int					 	position;
	private final ListView				 	listView;

	AlreadyCancelledRunnable(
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
				FriendRequestListViewAdapter.STATE_REQUEST, 
				this.listView);
	}
}
