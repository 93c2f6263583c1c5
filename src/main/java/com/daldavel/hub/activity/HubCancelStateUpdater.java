/*
 * Sets the hub row at the stored position to the cancel state after HubFriendRequestTask gets
 * result 100 for its request.
 */
package com.daldavel.hub.activity;

class HubCancelStateUpdater implements Runnable {
	final HubFriendRequestTask owner;
	private final Integer position;

	HubCancelStateUpdater(HubFriendRequestTask owner, Integer position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void run() {
		owner.activity.adapter.changeState(position, FriendRequestListViewAdapter.STATE_CANCEL, owner.activity.listView);
	}
}
