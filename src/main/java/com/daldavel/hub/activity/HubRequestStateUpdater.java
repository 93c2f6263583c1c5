/*
 * Restores the request button on the hub row at the stored position when HubFriendRequestTask gets
 * neither 100 nor 300.
 */
package com.daldavel.hub.activity;

class HubRequestStateUpdater implements Runnable {
	final HubFriendRequestTask owner;
	private final Integer position;

	HubRequestStateUpdater(HubFriendRequestTask owner, Integer position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void run() {
		owner.activity.adapter.changeState(position, FriendRequestListViewAdapter.STATE_REQUEST, owner.activity.listView);
	}
}
