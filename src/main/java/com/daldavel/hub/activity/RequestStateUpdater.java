/*
 * Puts the row at the stored position back to the request state, using the owning cancel task's
 * activity adapter and list view.
 */
package com.daldavel.hub.activity;

class RequestStateUpdater implements Runnable {
	final FriendRequestCancelTask owner;
	private final Integer position;

	RequestStateUpdater(FriendRequestCancelTask owner, Integer position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void run() {
		owner.activity.adapter.changeState(position, FriendRequestListViewAdapter.STATE_REQUEST, owner.activity.listView);
	}
}
