/*
 * Runs on the UI thread after a friend-accept call fails or is refused. It shows a failure toast
 * on the friends screen and sets the request row at position to STATE_DENY_ACCEPT.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.internal.UIAssistance;

class AcceptFailureRunnable implements Runnable {
	final FriendAcceptTask parent;
	private final Integer position;
	
	AcceptFailureRunnable(final FriendAcceptTask parent, final Integer position) {
		this.parent = parent;
		this.position = position;
	}
	
	@Override
	public void run() {
		String failWords = "실패하였습니다.";
		
		UIAssistance.showToast(parent.friends, failWords);

		parent.friends.hub_lv_friend_request_to_me_adapter.changeState(position, FriendRequestListViewAdapter.STATE_DENY_ACCEPT, parent.friends.friendRequestView);
	}
	
}
