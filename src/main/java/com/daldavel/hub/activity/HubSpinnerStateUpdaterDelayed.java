/*
 * Sets the hub search row at the stored position to the spinner state, using the hub activity's
 * adapter and list view.
 */
package com.daldavel.hub.activity;

class HubSpinnerStateUpdaterDelayed implements Runnable {
	final ActivitySearchFriendsHub activity;
	private final Integer position;

	HubSpinnerStateUpdaterDelayed(ActivitySearchFriendsHub activity, Integer position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void run() {
		activity.adapter.changeState(position, FriendRequestListViewAdapter.STATE_SPINNER, activity.listView);
	}
}
