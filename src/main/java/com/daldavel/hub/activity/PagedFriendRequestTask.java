/*
 * Takes the answer to a friend request or request action on one row of a Facebook friends list and
 * turns it into a state change run on the UI thread. The row's state is read when the task is
 * built, so a failed call can put the row back.
 */
package com.daldavel.hub.activity;

import android.widget.ListView;

import com.daldavel.hub.api.CSHubType;
import com.daldavel.hub.api.asyncdelegate.AsyncDelegateFriendRequest;
import com.daldavel.hub.api.asyncdelegate.AsyncDelegateFriendRequestAction;

/**
 * The answer to a request, a cancel or a deny from a Facebook friends row: the row shows the new
 * state (a sent request can be cancelled, a cancelled or denied one asked again, an accepted one
 * is added), or its state before, when the call failed.
 */
class PagedFriendRequestTask implements AsyncDelegateFriendRequest, AsyncDelegateFriendRequestAction {
	final ActivitySearchFriendsFacebook activity;
	private final PagedFriendListAdapter adapter;
	private final int position;
	private final ListView listView;
	private final int previousState;

	PagedFriendRequestTask(ActivitySearchFriendsFacebook activity, PagedFriendListAdapter adapter, int position, ListView listView) {
		this.activity = activity;
		this.adapter = adapter;
		this.position = position;
		this.listView = listView;
		// Read once, at construction, so onFail restores the row as it was when the task was made.
		this.previousState = adapter.getState(position);
	}

	public void onSuccess(String uid) {
		// A request now pending from us, so the row offers cancel.
		show(FriendRequestListViewAdapter.STATE_CANCEL);
	}

	/**
	 * The other side had already asked, so ListAddedStateUpdater takes the row, as when an accept
	 * came first.
	 */
	public void onAlreadyRequestFriendToMe(String uid, String friendtype, String code, String msg) {
		activity.context.runOnUiThread(new ListAddedStateUpdater(this, adapter, position, listView));
	}

	/**
	 * Handled like a success: the row offers cancel.
	 */
	public void onAlreadyRequestFriendToYou(String uid, String code, String msg) {
		show(FriendRequestListViewAdapter.STATE_CANCEL);
	}

	public void onSuccess(String uid, CSHubType.HubFriendRequestActionType type) {
		// Every action type leads to the same updater; type is not checked.
		activity.context.runOnUiThread(new ListRequestStateUpdater(this, adapter, position, listView));
	}

	public void onAlreadyAcceptBeforeCancel(String uid, CSHubType.HubFriendRequestActionType type, String previous) {
		activity.context.runOnUiThread(new ListAddedStateUpdater(this, adapter, position, listView));
	}

	public void onAlreadyCancelBeforeAccept(String uid, CSHubType.HubFriendRequestActionType type, String previous, String message) {
		activity.context.runOnUiThread(new ListRequestStateUpdater(this, adapter, position, listView));
	}

	public void onFail(Object tag, String code, String message) {
		// Two earlier states have their own updaters; any other is set back directly, e.g. a row
		// that showed STATE_CANCEL shows it again.
		if (previousState == FriendRequestListViewAdapter.STATE_REQUEST)
			activity.context.runOnUiThread(new ListRequestStateRestorer(this, adapter, position, listView));
		else if (previousState == FriendRequestListViewAdapter.STATE_DENY_ACCEPT)
			activity.context.runOnUiThread(new ListDenyAcceptStateUpdater(this, adapter, position, listView));
		else
			show(previousState);
	}

	/**
	 * Each change is posted with runOnUiThread because the Async request classes call back on
	 * their own thread; changeState redraws the row at position in listView.
	 */
	private void show(final int state) {
		activity.context.runOnUiThread(new Runnable() {
			public void run() {
				adapter.changeState(position, state, listView);
			}
		});
	}
}
