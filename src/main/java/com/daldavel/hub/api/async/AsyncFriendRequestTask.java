/*
 * Sends a friend request to one user on a worker thread and updates the local FriendsManager
 * according to the result code. "100" fetches the opponent's profile synchronously and records it
 * as a request to you. "300" means the opponent had already asked me, so the fetched profile is
 * filed as a game or other friend. "310" means my request was already pending. Other replies go to
 * onFail.
 */
package com.daldavel.hub.api.async;

import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.api.resource.User;
import com.daldavel.hub.api.sync.SyncFriendProfile;
import com.daldavel.hub.rosemary.RosemaryType;
import com.daldavel.hub.rosemary.RosemaryWSFriend;
import com.daldavel.hub.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

class AsyncFriendRequestTask implements Runnable {

	final AsyncFriendRequest owner;

	private final CurrentUser user;
	private final String uid;
	private final RosemaryType.RequestFrom from;

	AsyncFriendRequestTask(AsyncFriendRequest owner, CurrentUser user, String uid, RosemaryType.RequestFrom from) {
		this.owner = owner;
		this.user = user;
		this.uid = uid;
		this.from = from;
	}

	@Override
	public void run() {

		RosemaryWSFriend rc = new RosemaryWSFriend();
		HashMap<String, Object> result = rc.friendRequest(user, uid, from);

		if (result.containsKey("result") && ((String) result.get("result")).equals("100")) {
			String opponent_uid = (String) result.get("opponentuid");

			// SyncFriendProfile blocks this worker thread until the profile arrives. A null result
			// means nothing is stored, but onSuccess still fires.
			final SyncFriendProfile sfp = new SyncFriendProfile(owner.context);
			User friendrequest = sfp.request(user, opponent_uid);
			if (friendrequest != null) {
				ArrayList<User> requestToYou = user.getFriendsManager().getFriendsOfRequestToYou();
				boolean alreadyRequested = false;
				// The loop compares uids and keeps scanning after a match. The flag only records
				// whether any entry matched.
				for (int i = 0; i < requestToYou.size(); i++) {
					if (requestToYou.get(i).uid.equals(opponent_uid)) {
						alreadyRequested = true;
					}
				}
				if (alreadyRequested == false) {
					user.getFriendsManager().getFriendsOfRequestToYou().add(friendrequest);
				}
			}
			owner.callback.onSuccess(opponent_uid);
		} else if (result.containsKey("result") && ((String) result.get("result")).equals("300")) {
			String opponent_uid = (String) result.get("opponentuid");
			String friendtype = (String) result.get("friendtype");
			String code = "";
			String message = "";
			code = (String) result.get("result");
			// When "resultmsg" is missing, a fixed localized string is used. The split here has no
			// try, so an exception from it leaves run without a callback.
			if (result.containsKey("resultmsg"))
				message = Util.stringToArrayListByToken((String) result.get("resultmsg"), "|").get(1);
			else
				message = owner.context.getString(Resource.R("R.string.HUB_FRIENDS_INFO_PROFILE_REQUEST_FRIEND_ALREADY_FROM_YOU_TO_ME"));

			final SyncFriendProfile sfp = new SyncFriendProfile(owner.context);
			User friendrequest = sfp.request(user, opponent_uid);
			if (friendrequest != null) {
				// Only "game_friends" and "other_friends" are stored. A null or other friendtype
				// leaves both lists unchanged, and the profile is added without a uid check.
				if (friendrequest.friendtype != null && friendrequest.friendtype.equals("game_friends")) {
					user.getFriendsManager().getFriendsOfGame().add(friendrequest);
				} else if (friendrequest.friendtype != null && friendrequest.friendtype.equals("other_friends")) {
					user.getFriendsManager().getFriendsOfOther().add(friendrequest);
				}
			}

			owner.callback.onAlreadyRequestFriendToMe(opponent_uid, friendtype, code, message);
		} else if (result.containsKey("result") && ((String) result.get("result")).equals("310")) {
			// "310": my earlier request to this user is still pending. The task only reports this
			// and stores nothing.
			String opponent_uid = (String) result.get("opponentuid");
			String code = "";
			String message = "";
			code = (String) result.get("result");
			// This uses the same message rule as the "300" branch: the second "|" piece if
			// present, or else a fixed localized string.
			if (result.containsKey("resultmsg"))
				message = Util.stringToArrayListByToken((String) result.get("resultmsg"), "|").get(1);
			else
				message = owner.context.getString(Resource.R("R.string.HUB_FRIENDS_INFO_PROFILE_REQUEST_FRIEND_ALREADY_FROM_ME_TO_YOU"));

			owner.callback.onAlreadyRequestFriendToYou(opponent_uid, code, message);
		} else {
			String message = "";
			String code = "";

			// This is the generic failure path. The code and message come from the result fields
			// or, failing that, the error fields.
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
