/*
 * Reports a friend search to the hub framework with no params: -1 on failure and 0 on success. On
 * success the returned list is first stored in the static HubConstant.friendSearchList, which is
 * where the results must be read from.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.api.CSHubType;
import com.daldavel.hub.api.asyncdelegate.AsyncDelegateFriendSearch;

import java.util.ArrayList;

class FriendSearchCallback implements AsyncDelegateFriendSearch {
	@Override
	public void onFail(Object rosemary, String accountId, String result) {
		HubConstant.HubCallback(
				CSHubType.HubCommandType.HubCommandType_FriendSearch, 
				-1, 
				null);
	}
	
	@Override
	public void onSuccess(ArrayList alreadyFriends) {
		HubConstant.friendSearchList = alreadyFriends;
		HubConstant.HubCallback(
				CSHubType.HubCommandType.HubCommandType_FriendSearch, 
				0, 
				null);
	}
}
