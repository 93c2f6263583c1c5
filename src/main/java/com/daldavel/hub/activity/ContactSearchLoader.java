/*
 * Loads address-book contacts into the activity's list page by page as the list scrolls. Each call
 * fetches a page of contacts from the offset of the rows already shown and sends their non-empty
 * emails to the friend search service. Matching registered users are swapped in, and every contact
 * is added to the adapter with a button state taken from its status. The return value tells the
 * scroll helper whether to keep loading, and once a page is ready the redraw is posted to the UI
 * thread.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.User;
import com.daldavel.hub.api.ui.dynimicloading.OnScrollListenerForListViewDelegate;
import com.daldavel.hub.internal.CSHubInternal;
import com.daldavel.hub.rosemary.RosemaryType;
import com.daldavel.hub.rosemary.RosemaryWSFriend;

import java.util.ArrayList;
import java.util.HashMap;

class ContactSearchLoader implements OnScrollListenerForListViewDelegate {
	final ActivitySearchFriendsDeviceEx activity;

	ContactSearchLoader(ActivitySearchFriendsDeviceEx activity) {
		this.activity = activity;
	}

	@Override
	public boolean onDataLoadingAndReturnIsMoreData() {

		boolean isMoreData = false;
		// Passes the number of rows already in the adapter and 10 as the paging arguments, so each
		// page starts from the rows already shown.
		ArrayList<User> loadingArray = activity.getContacts(
				activity,
				activity.adapter.getCount(),
				10);
		
		// An empty page ends loading. Any non-empty page, even one shorter than 10, reports more
		// data, so one extra empty fetch is what closes the list.
		if (loadingArray.size() == 0) {
			isMoreData = false;
		} else {
			isMoreData = true;
			
			CurrentUser cu = CSHubInternal.getInstance().getCurrentUser();
			{
				// Compare the contacts with the registered users.
				
				StringBuffer emailList = new StringBuffer();
				int userCount = 0;
				
				for(int i=0; i<loadingArray.size(); i++){
					// Contacts with an empty email are left out of the query but are still added
					// to the list below.
					if(!"".equals(loadingArray.get(i).email)){
						emailList.append(loadingArray.get(i).email + "|");
						userCount++;
					}
				}
				
				if ( userCount == 0 ) {
				
				} else {
				
					// Drops the trailing separator, turning "a@x|b@y|" into "a@x|b@y". This branch
					// is reached only when at least one email was appended, so the buffer is not
					// empty.
					emailList.deleteCharAt(emailList.length() - 1);
					
					// -- Call friend search API.
					RosemaryWSFriend wsObj = new RosemaryWSFriend();
					HashMap<String, Object> hashmap = wsObj.friendSearch(cu, RosemaryType.RequestFrom.AddressBook, emailList.toString());
					
					// The registered matches are read from this key as a list of users.
					ArrayList<User> searchedMembers = (ArrayList<User>)hashmap.get("registeredusers");
					
					for (int i=0; i<loadingArray.size(); i++) {
						for (int j=0; j<searchedMembers.size(); j++) {
							// A registered match replaces the contact and keeps the contact's own
							// name in brackets: registered "Sam" for contact "Samuel" shows "Sam (
							// Samuel ) ". The response's user object is edited in place.
							if (loadingArray.get(i).email.equals(searchedMembers.get(j).email)) {
								String tmp = loadingArray.get(i).nickname;
								loadingArray.set(i, searchedMembers.get(j));
								loadingArray.get(i).nickname  = searchedMembers.get(j).nickname + " ( " + tmp + " ) ";
							}
						}
					}
				}
			}
			
			for (int i=0; i<loadingArray.size(); i++) {
				User inspectItem = loadingArray.get(i);
								
				CSHubInternal.log("mj", "User status " + inspectItem.nickname + " / " + inspectItem.status);
				// Uses the same status mapping as the other loaders, except that an unknown status
				// still adds the row, through the plain add with no state.
				if(inspectItem.status.equals("none")){
					activity.adapter.add(inspectItem, FriendRequestListViewAdapter.STATE_REQUEST);
				}else if(inspectItem.status.equals("added")){
					activity.adapter.add(inspectItem, FriendRequestListViewAdapter.STATE_ADDED);
				}else if(inspectItem.status.equals("request")){
					activity.adapter.add(inspectItem, FriendRequestListViewAdapter.STATE_CANCEL);
				}else if(inspectItem.status.equals("requested")){
					activity.adapter.add(inspectItem, FriendRequestListViewAdapter.STATE_DENY_ACCEPT);
				}else{
					activity.adapter.add(inspectItem);
				}
			}
		}
		return isMoreData;
	}

	@Override
	public void onReadyToNextDataLoading() {
		// The redraw runs through AdapterRefresher on the UI thread, and that refresher ignores a
		// null adapter.
		activity.runOnUiThread(new AdapterRefresher(this));
	}

	@Override
	public void onDataLoadEnd() {
	}
}
