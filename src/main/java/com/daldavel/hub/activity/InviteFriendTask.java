/*
 * Logs the user's email and opens the invite page for that email. The page is started from the
 * hub's main activity, not from the search activity this task holds.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.api.resource.User;
import com.daldavel.hub.api.ui.Dashboard;
import com.daldavel.hub.internal.CSHubInternal;

class InviteFriendTask implements Runnable {
	final ActivitySearchFriendsDevice activity;
	private final User user;

	InviteFriendTask(ActivitySearchFriendsDevice activity, User user) {
		this.activity = activity;
		this.user = user;
	}

	@Override
	public void run() {
		CSHubInternal.log("mj", "Invite : " + user.email);
		Dashboard.startInviteFriendsPage(CSHubInternal.getInstance().getMainActivity(), user.email);
	}
}
