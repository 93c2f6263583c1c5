/*
 * Fetches one page of a user's friends of a given type on a worker thread and merges new entries
 * into the current user's FriendsManager. On success, the callback receives the returned list, the
 * request's paging values and the server's game-friend and other-friend totals. On failure, it
 * derives a code and message from either the result fields or the error fields, then calls onFail.
 */
package com.daldavel.hub.api.async;

import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.api.resource.User;
import com.daldavel.hub.internal.CSHubInternal;
import com.daldavel.hub.rosemary.RosemaryType;
import com.daldavel.hub.rosemary.RosemaryWSFriend;
import com.daldavel.hub.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

class AsyncFriendListTask implements Runnable {

	final AsyncFriendList owner;

	private final String uid;
	private final int offset;
	private final int count;
	/**
	 * The type's code is sent to the server, and the enum itself is echoed back to onSuccess.
	 */
	private final RosemaryType.FriendType friendtype;

	AsyncFriendListTask(AsyncFriendList owner, final String uid, final int offset, final int count, RosemaryType.FriendType friendtype) {
		this.owner = owner;
		this.uid = uid;
		this.offset = offset;
		this.count = count;
		this.friendtype = friendtype;
	}

	@Override
	public void run() {
		CurrentUser cu = CSHubInternal.getInstance().getCurrentUser();
		RosemaryWSFriend rc = new RosemaryWSFriend();
		// friendList takes count before offset, which is the reverse of this task's constructor
		// order.
		HashMap<String, Object> result = rc.friendList(cu, uid, count, offset, friendtype.getCode());

		if (result.containsKey("result") && result.get("result").equals("100")) {
			final ArrayList<User> userlists = (ArrayList<User>) result.get("friends");
			// Both totals arrive as strings. A missing or non-numeric value makes Integer.valueOf
			// throw, and the exception leaves run without any callback.
			final int game_friends_count = Integer.valueOf((String) result.get("game_friends_count"));
			final int other_friends_count = Integer.valueOf((String) result.get("other_friends_count"));

			// Each user is stored by its own friendtype code, in the game list or the other list,
			// and only when isFriend does not already know the uid. Users with any other code are
			// returned but not stored.
			for (int i = 0; i < userlists.size(); i++) {
				if (userlists.get(i).friendtype.equals(RosemaryType.FriendType.GameFriends.getCode())) {
					if (cu.getFriendsManager().isFriend(userlists.get(i).uid) == false) {
						cu.getFriendsManager().getFriendsOfGame().add(userlists.get(i));
					}
				} else if (userlists.get(i).friendtype.equals(RosemaryType.FriendType.OtherFriends.getCode())) {
					if (cu.getFriendsManager().isFriend(userlists.get(i).uid) == false) {
						cu.getFriendsManager().getFriendsOfOther().add(userlists.get(i));
					}
				}
			}
			// The callback receives the full server list, including users that were skipped as
			// already known.
			owner.callback.onSuccess(userlists, offset, count, game_friends_count, other_friends_count, friendtype);
		} else {
			String message = "";
			String code = "";

			// Either "result" or "resultmsg" selects this branch. The code comes from "result",
			// and the message comes from the second "|" piece of "resultmsg".
			if (result.containsKey("result") == true || result.containsKey("resultmsg") == true) {
				code = (String) result.get("result");
				try {
					message = Util.stringToArrayListByToken((String) result.get("resultmsg"), "|").get(1);
				} catch (Exception e) {
					message = owner.context.getResources().getString(Resource.R("R.string.HUB_ERRORMSG_NETWORK_OFFLINE"));
				}
			} else if (result.containsKey("errorcode") == true || result.containsKey("errormsg") == true) {
				code = (String) result.get("errorcode");
				message = (String) result.get("errormsg");
			}
			owner.callback.onFail(result, code, message);
		}
	}
}
