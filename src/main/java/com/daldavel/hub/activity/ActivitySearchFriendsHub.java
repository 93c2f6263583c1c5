package com.daldavel.hub.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.internal.CSHubInternal;

/**
 * Finds hub members by nickname (four characters at least). Each result can be asked to be a
 * friend, the request cancelled, or the member's request accepted or denied; a row opens the
 * member's profile.
 */
public class ActivitySearchFriendsHub extends HubActivity implements FriendRequestListViewAdapter.RowActions {
	FriendRequestListViewAdapter adapter;
	ListView listView;
	EditText searchInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Resource.R("R.layout.hub_activity_search_friends_hub"));
		searchInput = (EditText) findViewById(Resource.R("R.id.search_input"));
		adapter = new FriendRequestListViewAdapter(this, FriendRequestListViewAdapter.STATE_REQUEST, Resource.R("R.layout.hub_item_friend_request_to_you_cell"));
		listView = (ListView) findViewById(Resource.R("R.id.search_results"));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SearchResultClickListener2(this));
		searchInput.post(new ShowKeyboardRunnable(this));
	}

	@Override
	protected void onDestroy() {
		adapter.destroy();
		super.onDestroy();
	}

	/** The search button (android:onClick). */
	public void clickSearch(View view) {
		new Thread(new FriendSearchRunnable(this)).start();
	}

	/** Request, cancel, accept or deny, after the row shows a spinner. */
	public void onRowAction(FriendRequestListViewAdapter adapter, int position, boolean accept) {
		CurrentUser user = CSHubInternal.getInstance().getCurrentUser();
		int state = adapter.getState(position);
		if (state == FriendRequestListViewAdapter.STATE_REQUEST) {
			new HubSpinnerStateUpdater(this, position).run();
			new Thread(new HubFriendRequestTask(this, position, user)).start();
		} else if (state == FriendRequestListViewAdapter.STATE_CANCEL) {
			new HubSpinnerStateUpdaterDelayed(this, position).run();
			new Thread(new HubCancelRequestTask(this, position, user)).start();
		} else if (state == FriendRequestListViewAdapter.STATE_DENY_ACCEPT && accept) {
			new HubSpinnerRunnable(this, position).run();
			new Thread(new AcceptRequestRunnable(this, position, user)).start();
		} else if (state == FriendRequestListViewAdapter.STATE_DENY_ACCEPT) {
			new HubSpinnerStateUpdaterLate(this, position).run();
			new Thread(new DenyRequestRunnable(this, position, user)).start();
		}
	}

}
