/*
 * Loads one user's profile, together with paged lists of that user's friends and games, on a
 * worker thread. A "100" reply is unpacked into a fresh User plus two lists and two totals, then
 * passed to the owner's onSuccess. Any other reply becomes a code and message for onFail. Both
 * outcomes finish by clearing the owner's context and callback.
 */
package com.daldavel.hub.api.async;

import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.api.resource.User;
import com.daldavel.hub.rosemary.RosemaryWSFriend;
import com.daldavel.hub.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

class AsyncFriendProfileTask implements Runnable {

	final AsyncFriendProfile owner;

	private final CurrentUser user;
	private final String uid;
	private final int offset;
	private final int count;

	AsyncFriendProfileTask(AsyncFriendProfile owner, CurrentUser user, String uid, int offset, int count) {
		this.owner = owner;
		this.user = user;
		this.uid = uid;
		this.offset = offset;
		this.count = count;
	}

	@Override
	public void run() {
		RosemaryWSFriend rc = new RosemaryWSFriend();
		// Here offset is passed before count, in the same order as this task's constructor.
		HashMap<String, Object> result = rc.friendProfile(user, uid, offset, count);

		if (result.containsKey("result") && result.get("result").equals("100")) {
			final ArrayList gamelist = (ArrayList) result.get("games");
			final ArrayList<User> friendlist = (ArrayList<User>) result.get("friends");
			// Both totals are parsed from strings. A missing or non-numeric value throws before
			// any callback runs.
			final int games_count = Integer.valueOf((String) result.get("games_count"));
			final int friends_count = Integer.valueOf((String) result.get("friends_count"));

			// The profile is built from top-level reply fields. Note the renames: "opponentuid"
			// fills uid and "country" fills countryCode.
			User friendProfile = new User();
			friendProfile.uid = (String) result.get("opponentuid");
			friendProfile.nickname = (String) result.get("nickname");
			friendProfile.pubavatar = (String) result.get("pubavatar");
			friendProfile.privavatar = (String) result.get("privavatar");
			friendProfile.friendtype = (String) result.get("friendtype");
			friendProfile.status = (String) result.get("status");
			friendProfile.comment = (String) result.get("comment");
			friendProfile.countryCode = (String) result.get("country");
			friendProfile.gender = (String) result.get("gender");
			friendProfile.bloodtype = (String) result.get("bloodtype");

			owner.callback.onSuccess(friendProfile, friendlist, friends_count, gamelist, games_count);
			// Dropping the context and callback after the callback lets the owner release them.
			// The failure branch does the same.
			owner.context = null;
			owner.callback = null;
		} else {
			String message = "";
			String code = "";

			if (result.containsKey("result") == true || result.containsKey("resultmsg") == true) {
				code = (String) result.get("result");
				try {
					message = Util.stringToArrayListByToken((String) result.get("resultmsg"), "|").get(1);
				} catch (Exception e) {
					// The owner's context is read here, so it must still be set. It is cleared
					// only afterwards.
					message = owner.context.getResources().getString(Resource.R("R.string.HUB_ERRORMSG_NETWORK_OFFLINE"));
				}
			} else if (result.containsKey("errorcode") == true || result.containsKey("errormsg") == true) {
				code = (String) result.get("errorcode");
				message = (String) result.get("errormsg");
			}

			owner.callback.onFail(result, code, message);

			owner.context = null;
			owner.callback = null;
		}
	}
}
