/*
 * Switches the row at the stored position to the cancel state; FriendRequestTask posts it when the
 * request returns result 100.
 */
package com.daldavel.hub.activity;

class CancelStateAfterRequest implements Runnable {
	final FriendRequestTask owner;
	private final Integer position;

	CancelStateAfterRequest(FriendRequestTask owner, Integer position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void run() {
		owner.activity.adapter.changeState(position, FriendRequestListViewAdapter.STATE_CANCEL, owner.activity.listView);
	}
}
