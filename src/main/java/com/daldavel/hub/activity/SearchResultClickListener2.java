/*
 * Opens the profile page of the tapped search result. The clicked position indexes hub.adapter,
 * and the page is started from the main activity held by CSHubInternal rather than from the hub
 * activity.
 */
package com.daldavel.hub.activity;

import android.view.View;
import android.widget.AdapterView;

import com.daldavel.hub.api.resource.User;
import com.daldavel.hub.api.ui.Dashboard;
import com.daldavel.hub.internal.CSHubInternal;

/* Listener */
class SearchResultClickListener2 implements AdapterView.OnItemClickListener {
	final ActivitySearchFriendsHub 	hub;

	SearchResultClickListener2(
			final ActivitySearchFriendsHub hub)
	{
		this.hub = hub;
	}

	@Override
	public void onItemClick(
			final AdapterView<?> parent, 
			final View view, 
			final int position, 
			final long id) 
	{
		final User user = this.hub.adapter.getItem(position);
		Dashboard.startProfilePage(CSHubInternal.getInstance().getMainActivity(), user);
	}
}
