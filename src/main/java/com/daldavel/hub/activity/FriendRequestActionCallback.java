/*
 * Receives the outcome of a friend-request action for one row of a PagedFriendListAdapter and
 * turns it into a UI-thread state change for that row. Success and already-accepted both show the
 * row as added. Already-cancelled returns it to the request state, and failure returns it to the
 * deny/accept state. The adapter, position and list view fixed at construction go unchanged into
 * each posted runnable. The uid, action type and the other arguments are not used.
 */
package com.daldavel.hub.activity;

import android.widget.ListView;

import com.daldavel.hub.api.CSHubType;
import com.daldavel.hub.api.asyncdelegate.AsyncDelegateFriendRequestAction;

/* Callback */
class FriendRequestActionCallback implements AsyncDelegateFriendRequestAction {
	final ActivitySearchFriendsFacebook 	activity;

	private final PagedFriendListAdapter adapter;
	private final int					 	position;
	private final ListView				 	listView;

	FriendRequestActionCallback(
			final ActivitySearchFriendsFacebook activity, 
			final PagedFriendListAdapter adapter, 
			final int position, 
			final ListView listView)
	{
		this.activity = activity;
		this.adapter  = adapter;
		this.position = position;
		this.listView = listView;
	}

	@Override
	public void onAlreadyAcceptBeforeCancel(
			String uid, 
			CSHubType.HubFriendRequestActionType act,
			String previous) 
	{
		this.activity.context.runOnUiThread(
				new AlreadyAcceptedRunnable(this, this.adapter, this.position, this.listView));
	}

	@Override
	public void onAlreadyCancelBeforeAccept(
			String uid, 
			CSHubType.HubFriendRequestActionType act,
			String previous,
			String appName) 
	{
		this.activity.context.runOnUiThread(
				new AlreadyCancelledRunnable(this, this.adapter, this.position, this.listView));
	}

	@Override
	public void onFail(
			Object rosemary, 
			String uid, 
			String result) 
	{
		this.activity.context.runOnUiThread(
				new FriendRequestFailRunnable(this, this.adapter, this.position, this.listView));
	}

	@Override
	public void onSuccess(
			String uid, 
			CSHubType.HubFriendRequestActionType act) 
	{
		this.activity.context.runOnUiThread(
				new FriendRequestSuccessRunnable(this, this.adapter, this.position, this.listView));
	}
}
