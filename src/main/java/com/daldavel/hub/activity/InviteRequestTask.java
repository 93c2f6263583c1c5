/*
 * Sends an invite message for the current user and reports the outcome on the UI thread. Result
 * 100 runs the success notifier. A failure that carries a server message shows that message as a
 * toast, and a failure without one runs the generic failure notifier.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.internal.CSHubInternal;
import com.daldavel.hub.rosemary.RosemaryWSFriend;

import java.util.HashMap;

class InviteRequestTask implements Runnable {
	final ActivitySearchFriendsInvite activity;
	private final String message;

	InviteRequestTask(ActivitySearchFriendsInvite activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		CurrentUser currentUser = CSHubInternal.getInstance().getCurrentUser();
		RosemaryWSFriend wsObj = new RosemaryWSFriend();
		HashMap<String, Object> hashmap = wsObj.friendRequestInvite(currentUser, message);

		if ( hashmap.containsKey("result") && ((String) hashmap.get("result")).equals("100")) {
			activity.runOnUiThread(new InviteSuccessNotifier(this));
		} else {
			// The whole response map is handed on so the toast can pull its text out of
			// "resultmsg".
			if ( hashmap.containsKey("resultmsg") ) {
				activity.runOnUiThread(new InviteResultToastShower(this, hashmap));
			} else {
				activity.runOnUiThread(new InviteFailureNotifier(this));
			}
		}
	}
}
