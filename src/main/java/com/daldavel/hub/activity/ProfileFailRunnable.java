/*
 * On a profile load failure, switches both the friend and platform count flippers to child 1, the
 * same child a zero count shows.
 */
package com.daldavel.hub.activity;

class ProfileFailRunnable implements Runnable {
	final FriendProfileCallback callback;

	ProfileFailRunnable(FriendProfileCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.activity.friendCountFlipper.setDisplayedChild(1);
		callback.activity.platformCountFlipper.setDisplayedChild(1);
	}
}
