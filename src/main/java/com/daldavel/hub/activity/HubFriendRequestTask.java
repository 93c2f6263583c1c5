/*
 * Sends a friend request from the hub search screen for the user at a list position and posts the
 * matching row update to the UI thread. Result 100 shows the cancel button. Result 300 puts the
 * user at the front of the current user's game friends and marks the row added. Anything else,
 * including a missing result, restores the request button.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.User;
import com.daldavel.hub.internal.CSHubInternal;
import com.daldavel.hub.rosemary.RosemaryType;
import com.daldavel.hub.rosemary.RosemaryWSFriend;

import java.util.HashMap;

class HubFriendRequestTask implements Runnable {
	final			 ActivitySearchFriendsHub		activity;
	private final    Integer                       	position;
	private final    CurrentUser                    currentUser;

	HubFriendRequestTask(ActivitySearchFriendsHub activity, Integer position, CurrentUser currentUser) {
		this.activity    = activity;
		this.position    = position;
		this.currentUser = currentUser;
	}

	@Override
	public void run() {
        User    crntUser = activity.adapter.getItem(position);
        RosemaryWSFriend wsObj = new RosemaryWSFriend();
        HashMap<String, Object> hashmap = wsObj.friendRequest(currentUser, crntUser.uid, RosemaryType.RequestFrom.getEnum(crntUser.requestfrom));
        if(hashmap.containsKey("result") && ((String)hashmap.get("result")).equals("100")) {
        	activity.runOnUiThread(new HubCancelStateUpdater(this, position));
        }else if(hashmap.containsKey("result") && ((String)hashmap.get("result")).equals("300")){
        	// Inserted at index 0 so the new friend comes first. The shared friends list is
        	// changed on the task's own thread before the row update is posted.
        	CSHubInternal.getInstance().getCurrentUser().getFriendsManager().getFriendsOfGame().add(0, crntUser);
    		activity.runOnUiThread(new HubAddedStateUpdater(this, position));
        } else{
        	activity.runOnUiThread(new HubRequestStateUpdater(this, position));
        }
	}
}
