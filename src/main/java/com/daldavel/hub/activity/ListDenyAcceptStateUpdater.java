/*
 * Sets the row at a position in the given paged friend list adapter to the deny/accept state. It
 * redraws through the list view passed in rather than one taken from an activity.
 */
package com.daldavel.hub.activity;

import android.widget.ListView;

class ListDenyAcceptStateUpdater implements Runnable {
	final PagedFriendRequestTask owner;
	private final PagedFriendListAdapter adapter;
	private final int position;
	private final ListView listView;
	
	ListDenyAcceptStateUpdater(PagedFriendRequestTask owner, PagedFriendListAdapter adapter, int position, ListView listView) {
		this.owner = owner;
		this.adapter = adapter;
		this.position = position;
		this.listView = listView;
	}

	@Override
	public void run() {
		adapter.changeState(position, FriendRequestListViewAdapter.STATE_DENY_ACCEPT, listView);
	}
}
