package com.daldavel.hub.activity;

import com.daldavel.hub.api.resource.GameItem;
import com.daldavel.hub.api.resource.User;

import java.util.ArrayList;

/**
 * Fills both adapters, sets the list heights and picks the count flippers for one profile reply.
 */
class ProfileUpdateRunnable implements Runnable {
	final FriendProfileCallback callback;
	private final ArrayList games;
	private final ArrayList users;
	private final User user;
	private final int gameListHeight;
	private final int userListHeight;
	private final int userLevel;
	private final int gameLevel;

	ProfileUpdateRunnable(FriendProfileCallback callback, ArrayList games,
			ArrayList users, User user, int gameListHeight, int userListHeight,
			int userLevel, int gameLevel) {
		this.callback = callback;
		this.games = games;
		this.users = users;
		this.user = user;
		this.gameListHeight = gameListHeight;
		this.userListHeight = userListHeight;
		this.userLevel = userLevel;
		this.gameLevel = gameLevel;
	}

	@Override
	public void run() {
		try {
			// Rows are appended to whatever listData already holds; nothing is cleared first.
			for (int i = 0; i < this.games.size(); i++) {
				callback.activity.gameListAdapter.listData
						.add((GameItem) this.games.get(i));
			}

			for (int i = 0; i < this.users.size(); i++) {
				callback.activity.friendListAdapter.listData
						.add((User) this.users.get(i));
			}
			callback.activity.gameListAdapter.notifyDataSetChanged();
			callback.activity.friendListAdapter.notifyDataSetChanged();

			callback.activity.nicknameTextView.setText(this.user.nickname);
			// The heights come from FriendProfileCallback as row count times listRowHeight.
			callback.activity.gameListView.getLayoutParams().height = this.gameListHeight;
			callback.activity.friendListView.getLayoutParams().height = this.userListHeight;
			// userLevel holds the friend count: 0 shows child 1, 1 to 3 (and negatives) show child
			// 2, and above 3 shows child 3.
			if (this.userLevel == 0) {
				callback.activity.friendCountFlipper
						.setDisplayedChild(1);
			} else if (this.userLevel <= 3) {
				callback.activity.friendCountFlipper
						.setDisplayedChild(2);
			} else {
				callback.activity.friendCountFlipper
						.setDisplayedChild(3);
			}

			// gameLevel holds the platform count and uses the same 0 / up to 3 / above 3
			// thresholds.
			if (this.gameLevel == 0) {
				callback.activity.platformCountFlipper
						.setDisplayedChild(1);
			} else if (this.gameLevel <= 3) {
				callback.activity.platformCountFlipper
						.setDisplayedChild(2);
			} else {
				callback.activity.platformCountFlipper
						.setDisplayedChild(3);
			}
		} catch (NullPointerException e) {
		}
	}
}
