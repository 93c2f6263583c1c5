/*
 * Fills the profile screen on the UI thread with a loaded profile. It appends games and friends to
 * the two list adapters and refreshes them, then sets the nickname. It sizes both lists to the
 * heights computed by the callback and picks a child in each count flipper by count.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.api.resource.GameItem;
import com.daldavel.hub.api.resource.User;

import java.util.ArrayList;

class ProfileUpdateRunnable implements Runnable {
	final FriendProfileCallback callback;
	private final ArrayList games;
	private final ArrayList users;
	private final User user;
	private final int gameListHeight;
	private final int userListHeight;
	private final int friendCount;
	private final int platformCount;

	ProfileUpdateRunnable(FriendProfileCallback callback, ArrayList games,
			ArrayList users, User user, int gameListHeight, int userListHeight,
			int friendCount, int platformCount) {
		this.callback = callback;
		this.games = games;
		this.users = users;
		this.user = user;
		this.gameListHeight = gameListHeight;
		this.userListHeight = userListHeight;
		this.friendCount = friendCount;
		this.platformCount = platformCount;
	}

	@Override
	public void run() {
		// A null reference at any step ends the update quietly, keeping whatever was already
		// applied.
		try {
			// Items are added after any rows the adapter already holds.
			for (int i = 0; i < this.games.size(); i++) {
				callback.activity.gameListAdapter.listData
						.add((GameItem) this.games.get(i));
			}

			for (int i = 0; i < this.users.size(); i++) {
				callback.activity.friendListAdapter.listData
						.add((User) this.users.get(i));
			}
			// Notified only after both loops, so each list redraws once with all its rows.
			callback.activity.gameListAdapter.notifyDataSetChanged();
			callback.activity.friendListAdapter.notifyDataSetChanged();

			callback.activity.nicknameTextView.setText(this.user.nickname);
			// Each height is the row count times the row height; for example, 3 friends at 50 give
			// 150.
			callback.activity.gameListView.getLayoutParams().height = this.gameListHeight;
			callback.activity.friendListView.getLayoutParams().height = this.userListHeight;
			// The friend count: 0 shows child 1, 1 to 3 (and negatives) show child
			// 2, and above 3 shows child 3.
			if (this.friendCount == 0) {
				callback.activity.friendCountFlipper
						.setDisplayedChild(1);
			} else if (this.friendCount <= 3) {
				callback.activity.friendCountFlipper
						.setDisplayedChild(2);
			} else {
				callback.activity.friendCountFlipper
						.setDisplayedChild(3);
			}

			// The platform count uses the same 0 / up to 3 / above 3
			// thresholds.
			if (this.platformCount == 0) {
				callback.activity.platformCountFlipper
						.setDisplayedChild(1);
			} else if (this.platformCount <= 3) {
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
