/*
 * Appends a batch of found users to the shared adapter, picking each row's button state from the
 * user's status text. It then redraws the list once and closes the progress dialog.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.api.resource.User;
import com.daldavel.hub.internal.UIAssistance;

import java.util.ArrayList;

class AdapterUpdater implements Runnable {
	private final  ArrayList<User> search;

	final FriendSearchRunnable hub;
	
	AdapterUpdater(FriendSearchRunnable activity, ArrayList<User> search) {
		this.hub   = activity;
		this.search = search;
	}

	@Override
	public void run() {
		// Status none gives request, added gives added, request gives cancel, and requested gives
		// deny/accept. Any other status adds no row, and the status must not be null.
		for (int i = 0; i < search.size(); i++) {
			if(search.get(i).status.equals("none")){
				hub.hub.adapter.add(search.get(i), FriendRequestListViewAdapter.STATE_REQUEST);
			}else if(search.get(i).status.equals("added")){
				hub.hub.adapter.add(search.get(i), FriendRequestListViewAdapter.STATE_ADDED);
			}else if(search.get(i).status.equals("request")){
				hub.hub.adapter.add(search.get(i), FriendRequestListViewAdapter.STATE_CANCEL);
			}else if(search.get(i).status.equals("requested")){
				hub.hub.adapter.add(search.get(i), FriendRequestListViewAdapter.STATE_DENY_ACCEPT);
			}
		}
		hub.hub.adapter.notifyDataSetChanged();
		
		// Closed only after every row is added, so the dialog stays up for the whole batch.
		UIAssistance.dismissProgressDialog();
	}
}
