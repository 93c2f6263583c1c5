package com.daldavel.hub.api.asyncdelegate;

import com.daldavel.hub.api.resource.User;

import java.util.ArrayList;

/**
 * Callback for a friend profile, with that friend's friends and games and their totals.
 */
public interface AsyncDelegateFriendProfile {
	public void onSuccess(User friend, ArrayList friends, int friendCount, ArrayList games, int gameCount);
	public void onFail(Object tag, String method, String msg);
}
