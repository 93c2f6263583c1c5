package com.daldavel.hub.api.sync;

import android.content.Context;

import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.User;
import com.daldavel.hub.rosemary.RosemaryWSFriend;

import java.util.HashMap;

/**
 * Fetches a user's profile on the calling thread.
 */
public class SyncFriendProfile {
	public SyncFriendProfile(Context context) {
	}

	/** uid's profile as seen by user, or null if the server does not give it. */
	public User request(CurrentUser user, String uid) {
		HashMap result = new RosemaryWSFriend().friendProfile(user, uid, 0, 0);
		if (!"100".equals(result.get("result"))) return null;
		User profile = new User();
		profile.uid = (String) result.get("opponentuid");
		profile.nickname = (String) result.get("nickname");
		profile.pubavatar = (String) result.get("pubavatar");
		profile.privavatar = (String) result.get("privavatar");
		profile.friendtype = (String) result.get("friendtype");
		profile.status = (String) result.get("status");
		profile.comment = (String) result.get("comment");
		profile.countryCode = (String) result.get("country");
		profile.gender = (String) result.get("gender");
		profile.bloodtype = (String) result.get("bloodtype");
		return profile;
	}
}
