/*
 * Runs a user search from the hub's search box and drives the UI only through posted runnables. It
 * first posts SearchStartRunnable. Queries shorter than four characters after trimming are
 * rejected. Otherwise it calls the friend-search web service and reads its "registeredusers" list.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.internal.CSHubInternal;
import com.daldavel.hub.rosemary.RosemaryType;
import com.daldavel.hub.rosemary.RosemaryWSFriend;

import java.util.ArrayList;
import java.util.HashMap;

/* Runnable */
class FriendSearchRunnable implements Runnable {
	final ActivitySearchFriendsHub 	hub;

	FriendSearchRunnable(
			final ActivitySearchFriendsHub hub)
	{
		this.hub = hub;
	}

	@Override
	public void run() {
		/* runOnUiThread */
		this.hub.runOnUiThread(new SearchStartRunnable(this));

		final CurrentUser currentUser = CSHubInternal.getInstance().getCurrentUser();
		final String searchStr = this.hub.searchInput.getText().toString().trim();

		// For example, "  abc " trims to "abc", three characters, and stops here with the
		// short-query toast.
		if (searchStr.length() < 4) {
			/* runOnUiThread */
			this.hub.runOnUiThread(new ShortQueryRunnable(this));
			/* No Data */

			return;
		}

		final RosemaryWSFriend rosemaryFriend = new RosemaryWSFriend();
		final HashMap map = rosemaryFriend.friendSearch(
				currentUser,
				RosemaryType.RequestFrom.HubSearch, 
				searchStr);

		final ArrayList alreadyRegisterInfo = (ArrayList) map.get("registeredusers");

		// Both branches still post AdapterUpdater with the list afterwards. When the list is
		// empty, NoMatchRunnable is queued first; otherwise AdapterClearer is.
		if (alreadyRegisterInfo.size() == 0) {
			this.hub.runOnUiThread(new NoMatchRunnable(this));
			/* No Useful Data */
		} else {
			this.hub.runOnUiThread(new AdapterClearer(this));
		}

		/* runOnUiThread */
		this.hub.runOnUiThread(new AdapterUpdater(this, alreadyRegisterInfo));
	}
}
