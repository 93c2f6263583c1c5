package com.daldavel.hub.activity;

import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.internal.UIAssistance;

/**
 * A friend request failed: shows the update-failure toast and returns the row at position to the
 * request state.
 */
class RequestFailedStateUpdater implements Runnable {
	final FriendRequestTask owner;
	private final Integer position;

	RequestFailedStateUpdater(FriendRequestTask owner, Integer position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void run() {
		UIAssistance.showToast(owner.activity, owner.activity.getString(Resource.R("R.string.HUB_FRIENDS_INFO_UPDATE_FAIL")));
		owner.activity.adapter.changeState(position, FriendRequestListViewAdapter.STATE_REQUEST, owner.activity.listView);
	}
}
