/*
 * Builds the two paged lists of the Facebook friend search on the UI thread, using the split made
 * by FriendSearchSplitCallback. Both adapters parse the same friends JSON. The request list gets
 * friendIndexes with the cached Users, and the invite list gets requestableIndexes with none. Each
 * adapter loads a first page, gets a paging scroll listener and is attached to its list view
 * before the activity switches modes.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.api.resource.User;
import com.daldavel.hub.api.ui.dynimicloading.OnScrollListenerForListView;

import org.json.JSONArray;
import org.json.JSONException;

/* Runnable */
class FriendListSetupRunnable implements Runnable {
	final FriendSearchSplitCallback 	callback;

	private final String friendsJson;
	/**
	 * Both index arrays are as long as the JSON array: real indices come first, and the unused
	 * tail holds -1.
	 */
	private final int[]	 friendIndexes;
	/**
	 * The entry at slot k is the User matched for friendIndexes[k]; slots past the match count are
	 * null.
	 */
	private final User[] cachedUserInfo;
	private final int[]  requestableIndexes;

	FriendListSetupRunnable(
			final FriendSearchSplitCallback callback, 
			final String jsonStr, 
			final int[] friendIndexes, 
			final User[] cachedUserInfo, 
			final int[] requestableIndexes)
	{
		this.callback = callback;

		this.friendsJson        = jsonStr;
		this.friendIndexes      = friendIndexes;
		this.cachedUserInfo     = cachedUserInfo;
		this.requestableIndexes = requestableIndexes;
	}

	@Override
	public void run() {
		// A JSON parse failure is swallowed. The activity keeps whatever adapter it held before,
		// and the steps below use that adapter.
		try {
			this.callback.listener.activity.friendRequestAdapter = new PagedFriendListAdapter(
					this.callback.listener.activity.context,
					FriendRequestListViewAdapter.STATE_REQUEST,
					Resource.R("R.layout.hub_item_friend_request_to_you_cell"),
					new JSONArray(this.friendsJson),
					this.friendIndexes,
					this.cachedUserInfo);
			this.callback.listener.activity.inviteAdapter = new PagedFriendListAdapter(
					this.callback.listener.activity.context,
					FriendRequestListViewAdapter.STATE_INVITE,
					Resource.R("R.layout.hub_item_friend_request_to_you_cell"),
					new JSONArray(this.friendsJson),
					this.requestableIndexes,
					null);
		} catch (JSONException e1) {
		}

		/* Call loadNextPage() explicitly on creation */
		this.callback.listener.activity.friendRequestAdapter.loadNextPage();
		this.callback.listener.activity.inviteAdapter.loadNextPage();

		// Each list gets its own listener wrapping a PagedLoaderDelegate over its own adapter, so
		// scrolling one list pages only that adapter.
		this.callback.listener.activity.requestListView.setOnScrollListener(
				new OnScrollListenerForListView(
						this.callback.listener.activity.context,
						this.callback.listener.activity.requestListView,
						new PagedLoaderDelegate(
								this.callback.listener.activity.context,
								this.callback.listener.activity.friendRequestAdapter)));
		this.callback.listener.activity.inviteListView.setOnScrollListener(
				new OnScrollListenerForListView(
						this.callback.listener.activity.context,
						this.callback.listener.activity.inviteListView,
						new PagedLoaderDelegate(
								this.callback.listener.activity.context,
								this.callback.listener.activity.inviteAdapter)));

		this.callback.listener.activity.requestListView.setAdapter(this.callback.listener.activity.friendRequestAdapter);
		this.callback.listener.activity.inviteListView.setAdapter(this.callback.listener.activity.inviteAdapter);

		// The change is only signalled when the adapter already holds rows after its first page
		// load.
		if (this.callback.listener.activity.friendRequestAdapter.getCount() > 0) {
			this.callback.listener.activity.friendRequestAdapter.notifyDataSetChanged();
		}

		if (this.callback.listener.activity.inviteAdapter.getCount() > 0) {
			this.callback.listener.activity.inviteAdapter.notifyDataSetChanged();
		}

		// The existing friendListAdapter is refreshed every time, before the switch to FRIEND_LIST
		// mode.
		this.callback.listener.activity.friendListAdapter.notifyDataSetChanged();
		this.callback.listener.activity.switchListViewMode(ActivitySearchFriendsFacebook.ListViewMode.FRIEND_LIST);
	}
}
