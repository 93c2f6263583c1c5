/*
 * Paged-list counterpart of HubSpinnerRunnable. It puts the row at position of the given
 * PagedFriendListAdapter into the spinner state, taking the adapter and list view directly instead
 * of reading them from an activity.
 */
package com.daldavel.hub.activity;

import android.widget.ListView;

/* Runnable */
class ListSpinnerRunnable implements Runnable {
	final ActivitySearchFriendsFacebook 	activity;

	private final PagedFriendListAdapter adapter;
	private final int					 	position;
	private final ListView				 	listView;

	ListSpinnerRunnable(
			final ActivitySearchFriendsFacebook activity, 
			final PagedFriendListAdapter adapter, 
			final int position, 
			final ListView listView)
	{
		this.activity = activity;
		this.adapter  = adapter;
		this.position = position;
		this.listView = listView;
	}

	@Override
	public void run() {
		this.adapter.changeState(
				this.position, 
				FriendRequestListViewAdapter.STATE_SPINNER, 
				this.listView);
	}
}
