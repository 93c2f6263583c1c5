/*
 * Withdraws a pending friend request for the user at a list position on the hub search screen and
 * posts the row's new state to the UI thread. Result 100 returns the row to the request state. Any
 * other outcome, including a missing result, restores the cancel button.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.User;
import com.daldavel.hub.rosemary.RosemaryWSFriend;

import java.util.HashMap;

class HubCancelRequestTask implements Runnable {
	private final Integer position;
	private final CurrentUser currentUser;
	final ActivitySearchFriendsHub activity;

	HubCancelRequestTask(ActivitySearchFriendsHub activity,Integer position, CurrentUser currentUser) {
		this.activity    = activity;
		this.position = position;
		this.currentUser = currentUser;
	}

	@Override
	public void run() {
        User crntFriendObj = activity.adapter.getItem(position);
        // The uid comes from the row read at run time, and "cancel" is the action name sent to the
        // service.
        HashMap<String, Object> hashmap = new RosemaryWSFriend().friendRequestAction(currentUser, crntFriendObj.uid, "cancel");
        if(hashmap.containsKey("result") && ((String)hashmap.get("result")).equals("100")) {
        	activity.runOnUiThread(new HubRequestStateRestorer(this, position));
        }else{
        	activity.runOnUiThread(new HubCancelStateRestorer(this, position));
		}
	}
}
