package com.daldavel.hub.activity;

import android.os.Bundle;

import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.ui.dynimicloading.OnScrollListenerForListView;
import com.daldavel.hub.internal.CSHubInternal;

/**
 * The device's contacts, ten at a time as the list scrolls, the hub members among them shown by
 * their nickname: a member can be asked to be a friend (or the request cancelled), and a member's
 * row opens the profile; any other contact can be invited.
 */
public class ActivitySearchFriendsDeviceEx extends ActivitySearchFriendsDevice {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView.setOnItemClickListener(new SearchResultClickListener(this));
		listView.setOnScrollListener(new OnScrollListenerForListView(this, listView, new ContactSearchLoader(this)));
	}

	@Override
	public void onRowAction(FriendRequestListViewAdapter adapter, int position, boolean accept) {
		CurrentUser user = CSHubInternal.getInstance().getCurrentUser();
		int state = adapter.getState(position);
		if (state == FriendRequestListViewAdapter.STATE_REQUEST) {
			new SearchSpinnerStateUpdater(this, position).run();
			new Thread(new FriendRequestTask(this, position, user)).start();
		} else if (state == FriendRequestListViewAdapter.STATE_CANCEL) {
			new SearchSpinnerStateUpdater(this, position).run();
			new Thread(new FriendRequestCancelTask(this, position, user)).start();
		} else {
			super.onRowAction(adapter, position, accept);
		}
	}
}
