/*
 * Sets the device search row at the stored position to the spinner state, redrawing it through the
 * activity's list view.
 */
package com.daldavel.hub.activity;

class SearchSpinnerStateUpdater implements Runnable {
	final ActivitySearchFriendsDeviceEx activity;
	private final Integer position;

	SearchSpinnerStateUpdater(ActivitySearchFriendsDeviceEx activity, Integer position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void run() {
		activity.adapter.changeState(position, FriendRequestListViewAdapter.STATE_SPINNER, activity.listView);
	}
}
