/*
 * Sends a "deny" friend-request action for the row at position and posts the outcome to the UI
 * thread. Unlike the accept path, it leaves the current user's friends list unchanged. Success
 * posts DenyRequestSuccessRunnable; anything else posts DenyRequestFailRunnable.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.User;
import com.daldavel.hub.rosemary.RosemaryWSFriend;

import java.util.HashMap;

/* Runnable */
class DenyRequestRunnable implements Runnable {
	final ActivitySearchFriendsHub 	hub;

	private final Integer		 position;
	private final CurrentUser	 currentUser;

	DenyRequestRunnable(
			final ActivitySearchFriendsHub hub, 
			final Integer integer, 
			final CurrentUser user)
	{
		this.hub = hub;
		this.position 	 = integer;
		this.currentUser = user;
	}

	@Override
	public void run() {
		final User item = this.hub.adapter.getItem(this.position);

		final RosemaryWSFriend rosemaryFriend = new RosemaryWSFriend();
		final HashMap ret = rosemaryFriend.friendRequestAction(
				this.currentUser, 
				item.uid, 
				"deny");

		// Success is only a "result" entry equal to "100"; a missing key or another value takes
		// the fail path.
		if (ret.containsKey("result") && ((String)ret.get("result")).equals("100")) {
			this.hub.runOnUiThread(new DenyRequestSuccessRunnable(this, position));
		} else {
			this.hub.runOnUiThread(new DenyRequestFailRunnable(this, position));
		}
	}
}
