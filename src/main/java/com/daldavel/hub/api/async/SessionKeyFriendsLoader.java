package com.daldavel.hub.api.async;

import com.daldavel.hub.activity.HubConstant;
import com.daldavel.hub.api.CSHubType;
import com.daldavel.hub.api.resource.CurrentUser;

/**
 * Loads the user's friend list from the server, then sends the FriendList command callback with 0,
 * or -1 when it fails.
 */
class SessionKeyFriendsLoader implements Runnable {

	private final CurrentUser user;
	final SessionKeyLoginRunnable parent;

	SessionKeyFriendsLoader(SessionKeyLoginRunnable parent, CurrentUser user) {
		this.parent = parent;
		this.user = user;
	}

	@Override
	public void run() {
		boolean loaded = user.getFriendsManager().setFriendsFromServer();
		HubConstant.HubCallback(CSHubType.HubCommandType.HubCommandType_FriendList, loaded ? 0 : -1);
	}

}
