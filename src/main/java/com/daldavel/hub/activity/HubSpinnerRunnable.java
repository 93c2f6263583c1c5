/*
 * Puts the row at position of hub.adapter into the spinner state, redrawing it through
 * hub.listView. Position is unboxed, so it must not be null.
 */
package com.daldavel.hub.activity;

/* Runnable */
class HubSpinnerRunnable implements Runnable {
	final ActivitySearchFriendsHub 	hub;

	private final Integer		 position;

	HubSpinnerRunnable(
			final ActivitySearchFriendsHub hub, 
			final Integer integer)
	{
		this.hub = hub;
		this.position = integer;
	}

	@Override
	public void run() {
		this.hub.adapter.changeState(
		        this.position.intValue(), 
		        FriendRequestListViewAdapter.STATE_SPINNER, 
		        this.hub.listView);
	}
}
