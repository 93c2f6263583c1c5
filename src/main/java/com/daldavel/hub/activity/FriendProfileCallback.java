/*
 * Receives a friend profile result and posts the UI work through runOnUiThread. A failure switches
 * both count flippers; a success passes the lists and counts to ProfileUpdateRunnable.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.api.asyncdelegate.AsyncDelegateFriendProfile;
import com.daldavel.hub.api.resource.User;

import java.util.ArrayList;

class FriendProfileCallback implements AsyncDelegateFriendProfile {
	final ActivityMyInfo activity;

	FriendProfileCallback(ActivityMyInfo activity) {
		this.activity = activity;
	}

	@Override
	public void onFail(Object context, String code, String message) {
		this.activity.runOnUiThread(new ProfileFailRunnable(this));
	}

	@Override
	public void onSuccess(User user, ArrayList users, int friendCount,
			ArrayList games, int platformCount) {
		// Each list is sized to fit all its rows; for example, 4 games at a row height of 60 give
		// 240.
		int listUserGameHeight = games.size() * ActivityMyInfo.listRowHeight;
		int listUserFriendHeight = users.size() * ActivityMyInfo.listRowHeight;
		this.activity.runOnUiThread(new ProfileUpdateRunnable(this, games,
				users, user, listUserGameHeight, listUserFriendHeight,
				friendCount, platformCount));
	}
}
