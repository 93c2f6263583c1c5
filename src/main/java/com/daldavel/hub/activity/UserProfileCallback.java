package com.daldavel.hub.activity;

import com.daldavel.hub.api.CSHubType;
import com.daldavel.hub.api.asyncdelegate.AsyncDelegateFriendProfile;
import com.daldavel.hub.api.resource.User;
import com.daldavel.hub.jni.HubParamFactory;

import java.util.ArrayList;

/* Callback */
class UserProfileCallback implements AsyncDelegateFriendProfile {
	private final int callbackId;
	
	UserProfileCallback(
			final int callbackId)
	{
		this.callbackId = callbackId;
	}
	/**
	 * Failure reports -1 with an empty factory, so the receiver gets no user params.
	 */
	@Override
	public void onFail(
			final Object rosemary, 
			final String strTxID, 
			final String result) 
	{
		HubParamFactory factory = new HubParamFactory();
		HubConstant.HubCallback(
				CSHubType.HubCommandType.HubCommandType_UserProfile, 
				-1, 
				factory, 
				this.callbackId);
	}
	
	/**
	 * Only the profile user is passed on; the friend and game lists and their counts are dropped. The param
	 * order matches UserProfileRunnable: type, pool key, uid.
	 */
	@Override
	public void onSuccess(
			final User profile, 
			final ArrayList friends, 
			final int friendCount, 
			final ArrayList games, 
			final int gameCount) 
	{
		String poolKey = HubConstant.HubAddToUserPool(profile);
		HubParamFactory factory = new HubParamFactory();
		factory.AddParamType(HubParamFactory.ParamType.HubParamUser);
		factory.AddParam(poolKey);
		factory.AddParam(profile.uid);
		HubConstant.HubCallback(
				CSHubType.HubCommandType.HubCommandType_UserProfile, 
				0, 
				factory, 
				this.callbackId);
	}
}
