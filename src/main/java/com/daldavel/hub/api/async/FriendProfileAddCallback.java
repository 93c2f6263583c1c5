/*
 * Receives the profile fetched by AsyncFriendRequestActionTask after a "300" reply and files it in
 * the current user's FriendsManager. A friendtype of "game_friends" goes to the game list, and
 * every other value, including null, goes to the other list. The friend and game lists and the
 * counts are ignored, and a failed fetch is silently dropped.
 */
package com.daldavel.hub.api.async;

import com.daldavel.hub.api.asyncdelegate.AsyncDelegateFriendProfile;
import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.User;

import java.util.ArrayList;

class FriendProfileAddCallback implements AsyncDelegateFriendProfile {

	final AsyncFriendRequestActionTask owner;

	private final CurrentUser user;

	FriendProfileAddCallback(AsyncFriendRequestActionTask owner, CurrentUser user) {
		this.owner = owner;
		this.user = user;
	}

	@Override
	public void onSuccess(User profile, ArrayList friendlist, int friends_count, ArrayList gamelist, int games_count) {
		// Calling equals on the literal keeps a null friendtype from throwing, so that case falls
		// through to the other list.
		if ("game_friends".equals(profile.friendtype)) {
			user.getFriendsManager().getFriendsOfGame().add(profile);
		} else {
			user.getFriendsManager().getFriendsOfOther().add(profile);
		}
	}

	@Override
	public void onFail(Object result, String code, String message) {
	}
}
