/*
 * Runs on the UI thread, posted by AcceptRequestRunnable after a successful accept. It switches
 * the row at position to the added state in the hub's adapter and list view.
 */
package com.daldavel.hub.activity;

class AcceptRequestSuccessRunnable implements Runnable {
	final AcceptRequestRunnable parent;

	private final Integer		 position;

	AcceptRequestSuccessRunnable(
			final AcceptRequestRunnable requestRunnable,
			final Integer position)
	{
		this.parent   = requestRunnable;
		this.position = position;
	}

	@Override
	public void run() {
		/* ADDED */
		this.parent.hub.adapter.changeState(
				position.intValue(), 
				FriendRequestListViewAdapter.STATE_ADDED, 
				this.parent.hub.listView);
	}
}
