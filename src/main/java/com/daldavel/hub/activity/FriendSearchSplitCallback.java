/*
 * Splits the Facebook friends JSON array into entries that match an already-friends User and the
 * remaining ones, then posts FriendListSetupRunnable to build both lists. A match means the User's
 * email equals the entry's "uid" string. Failures are ignored: onFail does nothing, and an error
 * while comparing leaves that pair unmatched.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.api.asyncdelegate.AsyncDelegateFriendSearch;
import com.daldavel.hub.api.resource.User;

import java.util.ArrayList;

import org.json.JSONArray;

/* Callback */
class FriendSearchSplitCallback implements AsyncDelegateFriendSearch {
	final ActivitySearchFriendsFacebook.FriendsRequestListener 	listener;

	private final JSONArray friendsArray;
	private final String    friendsJson;

	FriendSearchSplitCallback(
			final ActivitySearchFriendsFacebook.FriendsRequestListener listener, 
			final JSONArray array, 
			final String jsonStr)
	{
		this.listener     = listener;
		this.friendsArray = array;
		this.friendsJson  = jsonStr;
	}

	@Override
	public void onFail(
			final Object rosemary, 
			final String str1, 
			final String str2) 
	{
	}

	@Override
	public void onSuccess(final ArrayList alreadyFriends) {
		// Every array is sized to the whole JSON array and filled with -1 or null. For example,
		// with 5 entries where 1 and 3 match, friendIndices becomes [1,3,-1,-1,-1] and
		// requestableIndices [0,2,4,-1,-1].
		int[] friendIndices 	         = new int[this.friendsArray.length()];
		int[] requestableIndices 			 = new int[this.friendsArray.length()];
		User[] cachedInfoForAlreadyFriends = new User[this.friendsArray.length()];

		for (int i = 0; i < friendIndices.length; i++) {
			friendIndices[i] = -1;
		}

		for (int i = 0; i < requestableIndices.length; i++) {
			requestableIndices[i] = -1;
		}

		for (int i = 0; i < cachedInfoForAlreadyFriends.length; i++) {
			cachedInfoForAlreadyFriends[i] = null;
		}

		int friendCount = 0;
		int requestableCount = 0;

		/* Split into two views */
		for (int i = 0; i < this.friendsArray.length(); i++) {
			boolean isAlreadyFriend = false;

			// The first matching User wins, and the search for this entry stops there.
			for (int j = 0; j < alreadyFriends.size(); j++) {
				try {
					User infoForUser = (User) alreadyFriends.get(j);
					String u1 = infoForUser.email;
					String u2 = this.friendsArray.getJSONObject(i).getString("uid");

					if (u1.equals(u2)) {
						isAlreadyFriend = true;
						// The User is stored at friendCount before the increment below, so it
						// lines up with the same slot of friendIndices.
						cachedInfoForAlreadyFriends[friendCount] = infoForUser;
						break;
					}
				} catch (Exception e) {
				}
			}

			if (isAlreadyFriend == true) {
				friendIndices[friendCount] = i;
				friendCount++;
			} else {
				requestableIndices[requestableCount] = i;
				requestableCount++;
			}
		}

		try {
			this.listener.activity.context.runOnUiThread(
					new FriendListSetupRunnable(
							this,
							this.friendsJson, 
							friendIndices, 
							cachedInfoForAlreadyFriends, 
							requestableIndices));
		} catch (Exception e) {
		}
	}
}
