/*
 * Runs on the UI thread, posted by DenyRequestRunnable after a successful deny. The row at
 * position returns to the request state in the hub's adapter and list view.
 */
package com.daldavel.hub.activity;

class DenyRequestSuccessRunnable implements Runnable {
	final DenyRequestRunnable parent;

	private final Integer		 position;

	DenyRequestSuccessRunnable(
			final DenyRequestRunnable requestRunnable,
			final Integer position)
	{
		this.parent   = requestRunnable;
		this.position = position;
	}

	@Override
	public void run() {
		/* FRIEND_REQUEST */
		this.parent.hub.adapter.changeState(
				position.intValue(), 
				FriendRequestListViewAdapter.STATE_REQUEST, 
				this.parent.hub.listView);
	}
}
