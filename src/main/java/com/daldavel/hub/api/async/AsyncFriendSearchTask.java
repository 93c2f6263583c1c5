/*
 * Searches for registered users matching a keyword on a worker thread and passes the server's list
 * to the owner's callback. A reply without "result" equal to "100" becomes a code and message for
 * onFail.
 */
package com.daldavel.hub.api.async;

import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.api.resource.User;
import com.daldavel.hub.rosemary.RosemaryType;
import com.daldavel.hub.rosemary.RosemaryWSFriend;
import com.daldavel.hub.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

class AsyncFriendSearchTask implements Runnable {
	final AsyncFriendSearch owner;

	private final CurrentUser user;
	private final RosemaryType.RequestFrom from;
	private final String keyword;

	AsyncFriendSearchTask(AsyncFriendSearch owner, final CurrentUser user, final RosemaryType.RequestFrom from, final String keyword) {
		this.owner = owner;
		this.user = user;
		this.from = from;
		this.keyword = keyword;
	}

	@Override
	public void run() {
		RosemaryWSFriend rc = new RosemaryWSFriend();
		// The RequestFrom value is forwarded to the server with the keyword. This task does not
		// inspect it.
		HashMap<String, Object> result = rc.friendSearch(user, from, keyword);

		if (result.containsKey("result") && result.get("result").equals("100")) {
			// The list is passed on as is. Unlike the other friend tasks, search results are not
			// merged into the FriendsManager.
			ArrayList<User> friendlist = (ArrayList<User>) result.get("registeredusers");

			owner.callback.onSuccess(friendlist);
		} else {
			String message = "";
			String code = "";

			// Either "result" or "resultmsg" selects this branch. The message is the second "|"
			// piece, or the localized offline string if the split fails.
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
