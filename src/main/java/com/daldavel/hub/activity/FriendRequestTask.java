/*
 * Sends a friend request for the user at a list position and posts the resulting row state back to
 * the UI thread. The user is read from the activity adapter when the task runs. The request
 * carries that user's request source converted to the service's enum, and the returned result code
 * decides which of three row updates is posted.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.User;
import com.daldavel.hub.rosemary.RosemaryType;
import com.daldavel.hub.rosemary.RosemaryWSFriend;

import java.util.HashMap;

class FriendRequestTask implements Runnable {
	final			 ActivitySearchFriendsDeviceEx	activity;
	private final    Integer                       	position;
	private final    CurrentUser                    currentUser;

	FriendRequestTask(ActivitySearchFriendsDeviceEx activity, Integer position, CurrentUser currentUser) {
		this.activity    = activity;
		this.position    = position;
		this.currentUser = currentUser;
	}

	@Override
	public void run() {
        User    crntFriendObj    = null;
        HashMap<String, Object> hashmap;

        // The position is resolved only now, so the adapter must still hold a row at that index
        // when the task runs.
        crntFriendObj = activity.adapter.getItem(position);
        
        RosemaryWSFriend            wsObj = new RosemaryWSFriend();
        hashmap = wsObj.friendRequest(currentUser, crntFriendObj.uid, RosemaryType.RequestFrom.getEnum(crntFriendObj.requestfrom));
        // Result 100 switches the row to cancel. Result 300 (the user had asked already: now
        // friends) shows the row as added. Anything else, including a missing result, marks the row failed.
        if(hashmap.containsKey("result") && ((String)hashmap.get("result")).equals("100")) {
        	activity.runOnUiThread(new CancelStateAfterRequest(this, position));
        } else if("300".equals(hashmap.get("result"))) {
        	// An inline runnable sets the row to added, posted to the UI thread like the other two
        	// outcomes.
        	activity.runOnUiThread(new Runnable() {
        		public void run() {
        			activity.adapter.changeState(position, FriendRequestListViewAdapter.STATE_ADDED, activity.listView);
        		}
        	});
        } else if(!hashmap.containsKey("result") || !((String)hashmap.get("result")).equals("300")) {
        	activity.runOnUiThread(new RequestFailedStateUpdater(this, position));
        }
	}

}
