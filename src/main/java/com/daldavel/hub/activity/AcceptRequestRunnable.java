/*
 * Sends an "accept" friend-request action for the row at position and passes the outcome to the UI
 * thread. It reads the user from hub.adapter and waits for the web-service result. On success it
 * adds that user to the current user's game friends and posts AcceptRequestSuccessRunnable;
 * otherwise it posts AcceptRequestFailRunnable.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.User;
import com.daldavel.hub.internal.CSHubInternal;
import com.daldavel.hub.rosemary.RosemaryWSFriend;

import java.util.HashMap;

/* Runnable */
class AcceptRequestRunnable implements Runnable {
	final ActivitySearchFriendsHub 	hub;

	private final Integer		 position;
	private final CurrentUser	 currentUser;

	AcceptRequestRunnable(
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
		final User item = this.hub.adapter.getItem(position);

		final RosemaryWSFriend rosemaryFriend = new RosemaryWSFriend();
		final HashMap ret = rosemaryFriend.friendRequestAction(
				currentUser, 
				item.uid, 
				"accept");

		// Success is only a "result" entry equal to the string "100"; a missing key or any other
		// value takes the fail path.
		if (ret.containsKey("result") && ((String)ret.get("result")).equals("100")) {
			CurrentUser user = CSHubInternal.getInstance().getCurrentUser();
			// Index 0 puts the newly accepted friend at the head of the shared list, which comes
			// from CSHubInternal rather than the currentUser field.
			user.getFriendsManager().getFriendsOfGame().add(0, item);
			this.hub.runOnUiThread(new AcceptRequestSuccessRunnable(this, this.position));
		} else {
			this.hub.runOnUiThread(new AcceptRequestFailRunnable(this, this.position));
		}
	}
}
