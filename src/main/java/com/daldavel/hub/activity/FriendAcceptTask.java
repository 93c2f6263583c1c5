/*
 * Accepts one incoming friend request. It reads the requesting User from the request adapter at
 * position, sends an "accept" action for that uid to the friend web service, and posts every UI
 * change back through runOnUiThread. A "result" of "100" counts as success: the user is put at the
 * head of the friend-game list, then AcceptSuccessRunnable runs. Anything else goes to
 * AcceptFailureRunnable.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.User;
import com.daldavel.hub.rosemary.RosemaryWSFriend;

import java.util.HashMap;

class FriendAcceptTask implements Runnable {
	private final Integer position;
	private final CurrentUser user;
	final ActivityFriends friends;
	
	FriendAcceptTask(final ActivityFriends friends, final Integer position, final CurrentUser user) {
		this.friends = friends;
		this.position = position;
		this.user = user;
	}
	
	@Override
	public void run() {
		final User adapterItem = friends.hub_lv_friend_request_to_me_adapter.getItem(position);
		
		RosemaryWSFriend wsFriend = new RosemaryWSFriend();
		HashMap hMap = wsFriend.friendRequestAction(user, adapterItem.uid, "accept");
		
		// A missing "result" key or any other code falls to the failure branch.
		if (hMap.containsKey("result")
				&& ((String)hMap.get("result")).equals("100")) {
			// Inserted at the front on the UI thread and shown at once, before AcceptSuccessRunnable
			// marks the request row.
			friends.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					friends.hub_lv_friend_game_adapter.add(0, adapterItem);
					friends.hub_lv_friend_game_adapter.notifyDataSetChanged();
				}
			});
			friends.runOnUiThread(new AcceptSuccessRunnable(this,position));
		} else {
			friends.runOnUiThread(new AcceptFailureRunnable(this,position));
		}
	}
	
}
