/*
 * Sets the hub search row at the stored position to the added state; HubFriendRequestTask posts it
 * on result 300.
 */
package com.daldavel.hub.activity;

class HubAddedStateUpdater implements Runnable {
	final HubFriendRequestTask owner;
	private final Integer position;

	HubAddedStateUpdater(HubFriendRequestTask owner, Integer position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void run() {
		owner.activity.adapter.changeState(position, FriendRequestListViewAdapter.STATE_ADDED, owner.activity.listView);
	}
}
