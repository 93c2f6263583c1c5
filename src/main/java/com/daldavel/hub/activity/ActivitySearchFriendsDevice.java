package com.daldavel.hub.activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.api.resource.User;

import java.util.ArrayList;

/**
 * The device's contacts with an email, in a list; a contact can be invited (the invitation page).
 * ActivitySearchFriendsDeviceEx pages them in and finds the hub members among them.
 */
public abstract class ActivitySearchFriendsDevice extends HubActivity implements FriendRequestListViewAdapter.RowActions {
	FriendRequestListViewAdapter adapter;
	ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Resource.R("R.layout.hub_activity_search_friends_device"));
		adapter = new FriendRequestListViewAdapter(this, FriendRequestListViewAdapter.STATE_INVITE, Resource.R("R.layout.hub_item_friend_request_to_you_cell"));
		listView = (ListView) findViewById(Resource.R("R.id.search_results"));
		listView.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		adapter.destroy();
		super.onDestroy();
	}

	/** An invite row's button opens the invitation page for the contact. */
	public void onRowAction(FriendRequestListViewAdapter adapter, int position, boolean accept) {
		if (adapter.getState(position) == FriendRequestListViewAdapter.STATE_INVITE)
			new InviteFriendTask(this, adapter.getItem(position)).run();
	}

	/** Up to count contacts with an email, from offset, by name: nickname the name, status "". */
	ArrayList<User> getContacts(Activity activity, int offset, int count) {
		ArrayList<User> contacts = new ArrayList<User>();
		Cursor cursor = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
				new String[] { ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.ADDRESS }, null, null,
				ContactsContract.Contacts.DISPLAY_NAME);
		if (cursor == null)
			return contacts;
		try {
			for (boolean row = cursor.moveToPosition(offset); row && contacts.size() < count; row = cursor.moveToNext()) {
				User contact = new User();
				contact.nickname = cursor.getString(0);
				contact.email = cursor.getString(1);
				contact.status = "";
				contacts.add(contact);
			}
		} finally {
			cursor.close();
		}
		return contacts;
	}
}
