package com.daldavel.hub.api.asyncdelegate;

/**
 * Callback for a friend request, with the two cases of a request already made in either direction.
 */
public interface AsyncDelegateFriendRequest {
	public void onSuccess(String uid);
	public void onAlreadyRequestFriendToMe(String uid, String friendtype, String code, String msg);
	public void onAlreadyRequestFriendToYou(String uid, String code, String msg);
	public void onFail(Object tag, String method, String msg);
}
