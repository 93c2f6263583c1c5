package com.daldavel.hub.api.asyncdelegate;

import com.daldavel.hub.rosemary.RosemaryType;

import java.util.ArrayList;

/**
 * Callback for a friend list; onSuccess carries the page asked for (offset, count), per-category counts and the friend type.
 */
public interface AsyncDelegateFriendList {
	public void onSuccess(ArrayList arrFriend, int offset, int count, int game_friends_count, int other_friends_count, RosemaryType.FriendType type);
	public void onFail(Object tag, String method, String msg);
}
