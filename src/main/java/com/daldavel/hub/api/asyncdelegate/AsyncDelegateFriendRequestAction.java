package com.daldavel.hub.api.asyncdelegate;

import com.daldavel.hub.api.CSHubType;

/**
 * Callback for accepting, cancelling, denying or removing a friend request, with the two cases
 * where the other side acted first.
 */
public interface AsyncDelegateFriendRequestAction {
	public void onSuccess(String uid, CSHubType.HubFriendRequestActionType type);
	public void onAlreadyAcceptBeforeCancel(String uid, CSHubType.HubFriendRequestActionType type, String friendtype);
	public void onAlreadyCancelBeforeAccept(String uid, CSHubType.HubFriendRequestActionType type, String code, String msg);
	public void onFail(Object tag, String method, String msg);
}
