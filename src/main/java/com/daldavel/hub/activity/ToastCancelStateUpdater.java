/*
 * Shows the friend-info-update failure string as a toast, then puts the row at the stored position
 * back into the cancel state, using the owning cancel task's activity.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.internal.UIAssistance;

class ToastCancelStateUpdater implements Runnable {
	final FriendRequestCancelTask owner;
	private final Integer position;

	ToastCancelStateUpdater(FriendRequestCancelTask owner, Integer position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void run() {
		UIAssistance.showToast(owner.activity, owner.activity.getString(Resource.R("R.string.HUB_FRIENDS_INFO_UPDATE_FAIL")));
		owner.activity.adapter.changeState(position, FriendRequestListViewAdapter.STATE_CANCEL, owner.activity.listView);
	}
}
