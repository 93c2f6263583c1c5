/*
 * Fetches the current user's pending friend requests on a worker thread. Each entry is filed into
 * one of two FriendsManager lists by its status, skipping uids that are already present. The full
 * list then goes to onSuccess. A failed reply becomes a code and message for onFail.
 */
package com.daldavel.hub.api.async;

import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.api.resource.User;
import com.daldavel.hub.rosemary.RosemaryWSFriend;
import com.daldavel.hub.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

class AsyncFriendRequestListTask implements Runnable {

	final AsyncFriendRequestList owner;

	private final CurrentUser user;

	AsyncFriendRequestListTask(AsyncFriendRequestList owner, CurrentUser user) {
		this.owner = owner;
		this.user = user;
	}

	@Override
	public void run() {

		RosemaryWSFriend rc = new RosemaryWSFriend();
		HashMap<String, Object> result = rc.friendRequestList(user);

		if (result.containsKey("result") && result.get("result").equals("100")) {
			ArrayList<User> friendRequestList = (ArrayList<User>) result.get("friendrequests");

			// Status "requested" files the user under requests to me, checked with isRequested.
			// Status "request" files it under requests to you, checked with isRequest. Any other
			// status is not stored.
			for (int i = 0; i < friendRequestList.size(); i++) {
				if (friendRequestList.get(i).status.equals("requested")) {
					User findUser = friendRequestList.get(i);
					if (user.getFriendsManager().isRequested(findUser.uid) == false) {
						user.getFriendsManager().getFriendsOfRequestToMe().add(findUser);
					}
				} else if (friendRequestList.get(i).status.equals("request")) {
					User findUser = friendRequestList.get(i);
					if (user.getFriendsManager().isRequest(findUser.uid) == false) {
						user.getFriendsManager().getFriendsOfRequestToYou().add(findUser);
					}
				}
			}

			// The callback receives every returned entry, including ones already held and ones
			// with another status.
			owner.callback.onSuccess(friendRequestList);
		} else {
			String message = "";
			String code = "";

			// Either "result" or "resultmsg" selects this branch. The message is the second "|"
			// piece, or the offline string if the split throws.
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
