/*
 * Opens the profile page for a tapped search result, but only when that user has a non-empty uid.
 */
package com.daldavel.hub.activity;

import android.view.View;
import android.widget.AdapterView;

import com.daldavel.hub.api.resource.User;
import com.daldavel.hub.api.ui.Dashboard;

class SearchResultClickListener implements AdapterView.OnItemClickListener {
	final ActivitySearchFriendsDeviceEx activity;

	SearchResultClickListener(ActivitySearchFriendsDeviceEx activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
		// A tap on a position the adapter no longer holds throws IndexOutOfBoundsException, which
		// is caught below and ignored.
		try {
			User user = activity.adapter.getItem(position);

			if (user.uid != null && !user.uid.isEmpty()) {
				Dashboard.startProfilePage(activity, user);
			}
		} catch (IndexOutOfBoundsException e) {
			// ignore
		}
	}
}
