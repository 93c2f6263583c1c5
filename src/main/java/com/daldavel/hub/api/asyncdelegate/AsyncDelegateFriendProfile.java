package com.daldavel.hub.api.asyncdelegate;

import com.daldavel.hub.api.resource.User;

import java.util.ArrayList;

/**
 * Callback for a friend profile, with that friend's game and other friend lists and their totals.
 */
public interface AsyncDelegateFriendProfile {
	public void onSuccess(User friend, ArrayList arrFriendsOfGame, int total_count_fog, ArrayList arrFriendsOfOther, int total_count_foo);
	public void onFail(Object tag, String method, String msg);
}
