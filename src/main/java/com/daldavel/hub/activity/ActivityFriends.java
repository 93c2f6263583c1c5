/*
 * Shows the player's incoming friend requests and the player's friends in two lists, and lets the
 * player accept or deny a request. Both lists load once, on a background thread started from
 * onResume after a user is logged in. That thread adds the rows, and the lists are refreshed on
 * the UI thread. A tap on the friends list opens that friend's profile through Dashboard. A
 * request row's buttons come back through onRowAction, which shows a spinner on the row while the
 * server call runs. When no user is logged in, onCreate queues the login page instead.
 */
package com.daldavel.hub.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daldavel.hub.api.CSHub;
import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.api.resource.User;
import com.daldavel.hub.api.ui.Dashboard;
import com.daldavel.hub.internal.CSHubInternal;
import com.daldavel.hub.internal.UIAssistance;
import com.daldavel.hub.rosemary.RosemaryWSFriend;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The friends tab: the requests sent to the player (accept or deny) and the player's friends (a row
 * opens the friend's profile), with the ways to find more: hub search, contacts, Facebook and an
 * invitation. Logged out, it opens the login first.
 */
public class ActivityFriends extends HubActivity implements FriendRequestListViewAdapter.RowActions {
	/**
	 * Holds the requests sent to the player; its rows start with the deny and accept buttons.
	 */
	FriendRequestListViewAdapter hub_lv_friend_request_to_me_adapter;
	FriendRequestListViewAdapter hub_lv_friend_game_adapter;
	ListView friendRequestView;
	/**
	 * Set as soon as the load starts, so coming back to the tab does not fetch and add the same
	 * rows again.
	 */
	private boolean loaded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Resource.R("R.layout.hub_activity_friends"));
		int cell = Resource.R("R.layout.hub_item_friend_request_to_you_cell");
		// Both adapters use the same cell layout and differ only in the state their rows start in.
		hub_lv_friend_request_to_me_adapter = new FriendRequestListViewAdapter(this, FriendRequestListViewAdapter.STATE_DENY_ACCEPT, cell);
		hub_lv_friend_game_adapter = new FriendRequestListViewAdapter(this, FriendRequestListViewAdapter.STATE_ADDED, cell);
		friendRequestView = (ListView) findViewById(Resource.R("R.id.friends_requests"));
		friendRequestView.setAdapter(hub_lv_friend_request_to_me_adapter);
		ListView friendView = (ListView) findViewById(Resource.R("R.id.friends_list"));
		friendView.setAdapter(hub_lv_friend_game_adapter);
		friendView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Dashboard.startProfilePage(ActivityFriends.this, hub_lv_friend_game_adapter.getItem(position));
			}
		});
		if (!CSHub.isUserLoggedIn())
			friendView.post(new Runnable() {
				public void run() {
					openPage(ActivityLogin.class, new Intent());
				}
			});
	}

	/** Loads the requests and the friends once a user is logged in. */
	@Override
	protected void onResume() {
		super.onResume();
		// Skipped while logged out; the first resume after a login does the load.
		if (loaded || !CSHub.isUserLoggedIn())
			return;
		loaded = true;
		final CurrentUser user = CSHubInternal.getInstance().getCurrentUser();
		new Thread(new Runnable() {
			public void run() {
				RosemaryWSFriend ws = new RosemaryWSFriend();
				HashMap requests = ws.friendRequestList(user);
				HashMap friends = ws.friendList(user, user.uid, 100, 0, "both");
				// Only requests whose status is "requested" are listed; a reply without the key
				// leaves the list empty.
				if (requests.containsKey("friendrequests"))
					for (User u : (ArrayList<User>) requests.get("friendrequests"))
						if ("requested".equals(u.status))
							hub_lv_friend_request_to_me_adapter.add(u);
				if (friends.containsKey("friends"))
					for (User u : (ArrayList<User>) friends.get("friends"))
						hub_lv_friend_game_adapter.add(u);
				// Both lists are refreshed together, once both replies are in.
				runOnUiThread(new Runnable() {
					public void run() {
						hub_lv_friend_request_to_me_adapter.notifyDataSetChanged();
						hub_lv_friend_game_adapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		hub_lv_friend_request_to_me_adapter.destroy();
		hub_lv_friend_game_adapter.destroy();
		super.onDestroy();
	}

	/** Accept or deny a request to the player. */
	public void onRowAction(FriendRequestListViewAdapter adapter, final int position, boolean accept) {
		// Only rows of the requests list that still show their buttons react, so a second tap
		// while the spinner shows does nothing.
		if (adapter != hub_lv_friend_request_to_me_adapter || adapter.getState(position) != FriendRequestListViewAdapter.STATE_DENY_ACCEPT)
			return;
		adapter.changeState(position, FriendRequestListViewAdapter.STATE_SPINNER, friendRequestView);
		final CurrentUser user = CSHubInternal.getInstance().getCurrentUser();
		if (accept) {
			// Accepting is left to FriendAcceptTask, which gets the row position and the user.
			new Thread(new FriendAcceptTask(this, position, user)).start();
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				final HashMap map = new RosemaryWSFriend().friendRequestAction(user, hub_lv_friend_request_to_me_adapter.getItem(position).uid, "deny");
				runOnUiThread(new Runnable() {
					public void run() {
						// Only a result of "100" counts as denied, and the row then moves to
						// STATE_REQUEST. Otherwise a toast is shown and the buttons come back, so
						// the player can try again.
						boolean denied = "100".equals(map.get("result"));
						if (!denied)
							UIAssistance.showToast(ActivityFriends.this, getString(Resource.R("R.string.HUB_FRIENDS_INFO_UPDATE_FAIL")));
						hub_lv_friend_request_to_me_adapter.changeState(position,
								denied ? FriendRequestListViewAdapter.STATE_REQUEST : FriendRequestListViewAdapter.STATE_DENY_ACCEPT, friendRequestView);
					}
				});
			}
		}).start();
	}

	/** The search button (android:onClick): find hub members by nickname. */
	public void clickSearchHub(View view) {
		openPage(ActivitySearchFriendsHub.class, new Intent());
	}

	/** The contacts button (android:onClick): members among the device's contacts. */
	public void clickSearchDevice(View view) {
		openPage(ActivitySearchFriendsDeviceEx.class, new Intent());
	}

	/** The Facebook button (android:onClick): members among the player's Facebook friends. */
	public void clickSearchFacebook(View view) {
		openPage(ActivitySearchFriendsFacebook.class, new Intent());
	}

	/** The invite button (android:onClick): send an invitation. */
	public void clickInvite(View view) {
		openPage(ActivitySearchFriendsInvite.class, new Intent());
	}
}
