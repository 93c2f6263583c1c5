/*
 * Runs on the UI thread, posted by AcceptRequestRunnable when the accept call fails. It shows the
 * update-failure toast, then puts the row at position back into the deny/accept state, reaching
 * the adapter and list view through parent.hub.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.internal.UIAssistance;

class AcceptRequestFailRunnable implements Runnable {
	final AcceptRequestRunnable parent;

	private final Integer		 position;

	AcceptRequestFailRunnable(
			final AcceptRequestRunnable requestRunnable,
			final Integer position)
	{
		this.parent   = requestRunnable;
		this.position = position;
	}

	@Override
	public void run() {
		UIAssistance.showToast(this.parent.hub, this.parent.hub.getString(Resource.R("R.string.HUB_FRIENDS_INFO_UPDATE_FAIL")));
		/* DENY_ACCEPT */
		this.parent.hub.adapter.changeState(
				position.intValue(), 
				FriendRequestListViewAdapter.STATE_DENY_ACCEPT, 
				this.parent.hub.listView);
	}
}
