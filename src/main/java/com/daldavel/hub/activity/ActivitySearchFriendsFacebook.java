/*
 * Builds the Facebook friends page. onCreate fills the hub-friends list and shows the loading
 * view, then asks Facebook for the player's friends. FriendsRequestListener joins their uids and
 * runs a hub search whose callback splits the friends into the two paged lists. A row's button
 * comes back through onRowAction, which shows a spinner in that row and then sends the matching
 * friend-request call.
 */
package com.daldavel.hub.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.daldavel.hub.api.CSHubType;
import com.daldavel.hub.api.async.AsyncFriendRequest;
import com.daldavel.hub.api.async.AsyncFriendRequestAction;
import com.daldavel.hub.api.async.AsyncFriendSearch;
import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.api.resource.User;
import com.daldavel.hub.api.ui.ViewChanger;
import com.daldavel.hub.internal.CSHubInternal;
import com.daldavel.hub.rosemary.RosemaryType;
import com.facebook.android.Facebook;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The player's Facebook friends, split into hub members (whose account the hub knows by the
 * friend's Facebook uid, as their email) who can be asked to be friends, and the others, who can
 * be invited; both lists page in 15 rows at a time. The player's hub friends are shown above.
 */
public class ActivitySearchFriendsFacebook extends HubActivity implements FriendRequestListViewAdapter.RowActions {
	/**
	 * The ordinals are the ViewChanger's child indexes (LOADING shows child 0, FRIEND_LIST child
	 * 1), so the order must match the layout.
	 */
	enum ListViewMode {
		LOADING, FRIEND_LIST
	}

	/**
	 * This is the activity itself, kept so that FriendsRequestListener can hand it to the search.
	 */
	Activity context;
	/**
	 * inviteAdapter is null until assigned elsewhere; no method here sets either paged adapter.
	 */
	PagedFriendListAdapter friendRequestAdapter, inviteAdapter;
	FriendRequestListViewAdapter friendListAdapter;
	ListView requestListView, inviteListView;
	private ViewChanger changer;

	/** Takes the Facebook friends and searches the hub for them. */
	class FriendsRequestListener implements Facebook.RequestListener {
		final ActivitySearchFriendsFacebook activity;

		FriendsRequestListener(ActivitySearchFriendsFacebook activity) {
			this.activity = activity;
		}

		/**
		 * The response is read as a JSON array of objects, each with a "uid" string.
		 */
		public void onComplete(String response) {
			try {
				JSONArray friends = new JSONArray(response);
				StringBuilder uids = new StringBuilder();
				// The uids are joined with "|": for example, uids "12" and "34" become "12|34",
				// and an empty array gives "".
				for (int i = 0; i < friends.length(); i++)
					uids.append(i > 0 ? "|" : "").append(friends.getJSONObject(i).getString("uid"));
				// The callback gets both the parsed friends and the raw response to split the
				// result. A response that does not parse starts no search.
				new AsyncFriendSearch(activity.context, new FriendSearchSplitCallback(this, friends, response))
						.request(CSHubInternal.getInstance().getCurrentUser(), RosemaryType.RequestFrom.AddressBook, uids.toString());
			} catch (JSONException e) {
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Resource.R("R.layout.hub_activity_search_friends_facebook"));
		context = this;
		changer = (ViewChanger) findViewById(Resource.R("R.id.facebook_changer"));
		requestListView = (ListView) findViewById(Resource.R("R.id.facebook_members"));
		inviteListView = (ListView) findViewById(Resource.R("R.id.facebook_others"));
		friendListAdapter = new FriendRequestListViewAdapter(this, FriendRequestListViewAdapter.STATE_ADDED, Resource.R("R.layout.hub_item_friend_request_to_you_cell"));
		// The hub friends of this game are listed in the added state; each entry is cast to User.
		for (Object friend : CSHubInternal.getInstance().getCurrentUser().getFriendsManager().getFriendsOfGame())
			friendListAdapter.add((User) friend);
		((ListView) findViewById(Resource.R("R.id.facebook_friends"))).setAdapter(friendListAdapter);
		// The loading view stays up until something switches the mode; nothing in this class does.
		switchListViewMode(ListViewMode.LOADING);
		new Facebook().requestFriends(new FriendsRequestListener(this));
	}

	@Override
	protected void onDestroy() {
		friendListAdapter.destroy();
		// The paged adapters are destroyed only once inviteAdapter has been set, so a page closed
		// before the split does not touch null adapters.
		if (inviteAdapter != null) {
			friendRequestAdapter.destroy();
			inviteAdapter.destroy();
		}
		super.onDestroy();
	}

	void switchListViewMode(ListViewMode mode) {
		changer.setDisplayedChild(mode.ordinal());
	}

	/** Request, cancel, accept, deny or invite, after the row shows a spinner. */
	public void onRowAction(FriendRequestListViewAdapter rowAdapter, int position, boolean accept) {
		PagedFriendListAdapter adapter = (PagedFriendListAdapter) rowAdapter;
		// The list is picked by adapter identity; any adapter other than inviteAdapter maps to the
		// member list.
		ListView listView = adapter == inviteAdapter ? inviteListView : requestListView;
		User user = adapter.getItem(position);
		int state = adapter.getState(position);
		if (state == FriendRequestListViewAdapter.STATE_INVITE) {
			// An invite opens the invitation page, with the row's nickname as its "email" extra,
			// and sends nothing to the hub.
			openPage(ActivitySearchFriendsInvite.class, new Intent().putExtra("email", user.nickname));
			return;
		}
		CurrentUser me = CSHubInternal.getInstance().getCurrentUser();
		// One task object serves request, cancel and deny. Accept uses FriendRequestActionCallback
		// instead.
		PagedFriendRequestTask task = new PagedFriendRequestTask(this, adapter, position, listView);
		// The spinner is shown before the call starts, so the row's buttons are hidden while it
		// runs.
		new ListSpinnerRunnable(this, adapter, position, listView).run();
		// Any state other than request or cancel is taken as deny or accept, decided by the accept
		// flag.
		if (state == FriendRequestListViewAdapter.STATE_REQUEST)
			new AsyncFriendRequest(this, task).request(me, user.uid, RosemaryType.RequestFrom.getEnum(user.requestfrom));
		else if (state == FriendRequestListViewAdapter.STATE_CANCEL)
			new AsyncFriendRequestAction(this, task).request(CSHubType.HubFriendRequestActionType.HubFriendRequestActionType_Cancel, me, user.uid);
		else if (accept)
			new AsyncFriendRequestAction(this, new FriendRequestActionCallback(this, adapter, position, listView))
					.request(CSHubType.HubFriendRequestActionType.HubFriendRequestActionType_Accept, me, user.uid);
		else
			new AsyncFriendRequestAction(this, task).request(CSHubType.HubFriendRequestActionType.HubFriendRequestActionType_Deny, me, user.uid);
	}
}
