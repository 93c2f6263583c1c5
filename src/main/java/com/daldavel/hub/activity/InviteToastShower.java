/*
 * Shows the given message as a toast through the application context rather than the activity
 * itself.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.internal.UIAssistance;

class InviteToastShower implements Runnable {
	final ActivitySearchFriendsInvite activity;
	private final String message;

	InviteToastShower(ActivitySearchFriendsInvite activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		UIAssistance.showToast(activity.getApplicationContext(), message);
	}
}
