package com.daldavel.hub.activity;

import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.rosemary.RosemaryWSFriend;

import java.util.HashMap;

/**
 * Cancels the friend request of the contact row at position: the row goes back to the request
 * state, or, when the cancel fails, stays in the cancel state after a toast.
 */
class FriendRequestCancelTask implements Runnable {
	final ActivitySearchFriendsDeviceEx activity;
	private final Integer position;
	private final CurrentUser currentUser;

	FriendRequestCancelTask(ActivitySearchFriendsDeviceEx activity, Integer position, CurrentUser currentUser) {
		this.activity = activity;
		this.position = position;
		this.currentUser = currentUser;
	}

	@Override
	public void run() {
		HashMap map = new RosemaryWSFriend().friendRequestAction(currentUser, activity.adapter.getItem(position).uid, "cancel");
		if ("100".equals(map.get("result")))
			activity.runOnUiThread(new RequestStateUpdater(this, position));
		else
			activity.runOnUiThread(new ToastCancelStateUpdater(this, position));
	}
}
