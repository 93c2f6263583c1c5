package com.daldavel.hub.api.asyncdelegate;

import com.daldavel.hub.rosemary.RosemaryType;

import java.util.ArrayList;

/**
 * Callback for a friend list; onSuccess carries per-category counts and the requested friend type.
 */
public interface AsyncDelegateFriendList {
	public void onSuccess(ArrayList arrFriend, int total_count, int game_friends_count, int other_friends_count, int request_friends_count, RosemaryType.FriendType type);
	public void onFail(Object tag, String method, String msg);
}
