/*
 * Puts the hub row at the stored position back to the request state once HubCancelRequestTask gets
 * result 100.
 */
package com.daldavel.hub.activity;

class HubRequestStateRestorer implements Runnable {
	final HubCancelRequestTask owner;
	private final Integer position;

	HubRequestStateRestorer(HubCancelRequestTask owner, Integer position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void run() {
		owner.activity.adapter.changeState(position, FriendRequestListViewAdapter.STATE_REQUEST, owner.activity.listView);
	}
}
