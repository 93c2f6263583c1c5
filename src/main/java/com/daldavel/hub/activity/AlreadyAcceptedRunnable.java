/*
 * Runs on the UI thread, posted by FriendRequestActionCallback.onAlreadyAcceptBeforeCancel. The
 * request was already accepted before a cancel, so the row at position is shown as added instead
 * of being reverted.
 */
package com.daldavel.hub.activity;

import android.widget.ListView;

/* Runnable */
class AlreadyAcceptedRunnable implements Runnable {
	final FriendRequestActionCallback 	callback;

	private final PagedFriendListAdapter adapter;
	private final int					 	position;
	private final ListView				 	listView;

	AlreadyAcceptedRunnable(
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
