/*
 * Restores the cancel button on the hub row at the stored position after the cancel action does
 * not return result 100.
 */
package com.daldavel.hub.activity;

class HubCancelStateRestorer implements Runnable {
	final HubCancelRequestTask owner;
	private final Integer position;

	HubCancelStateRestorer(HubCancelRequestTask owner, Integer position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void run() {
		owner.activity.adapter.changeState(position, FriendRequestListViewAdapter.STATE_CANCEL, owner.activity.listView);
	}
}
