/*
 * Runs on the UI thread after a successful accept. It marks the request row at position as
 * STATE_ADDED, then refreshes the friend-game list that FriendAcceptTask has just prepended the
 * user to.
 */
package com.daldavel.hub.activity;

class AcceptSuccessRunnable implements Runnable {
	final FriendAcceptTask parent;
	private final Integer position;
	
	AcceptSuccessRunnable(final FriendAcceptTask parent, final Integer position) {
		this.parent = parent;
		this.position = position;
	}
	
	@Override
	public void run() {
		parent.friends.hub_lv_friend_request_to_me_adapter.changeState(position, FriendRequestListViewAdapter.STATE_ADDED, parent.friends.friendRequestView);
		parent.friends.hub_lv_friend_game_adapter.notifyDataSetChanged();
	}
	
}
