/*
 * Sets the hub search row at the stored position to the spinner state, redrawing it through the
 * activity's list view.
 */
package com.daldavel.hub.activity;

class HubSpinnerStateUpdater implements Runnable {
	final ActivitySearchFriendsHub activity;
	private final Integer position;

	HubSpinnerStateUpdater(ActivitySearchFriendsHub activity, Integer position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void run() {
		activity.adapter.changeState(position, FriendRequestListViewAdapter.STATE_SPINNER, activity.listView);
	}
}
