/*
 * Answers a user-profile request from a User already in hand. It adds the user to the pool, then
 * sends result 0 with a user param holding the pool key and then the uid, tagged with callbackId.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.api.CSHubType;
import com.daldavel.hub.api.resource.User;
import com.daldavel.hub.jni.HubParamFactory;

/* Runnable */
class UserProfileRunnable implements Runnable {
	private final User 	user;
	private final int 	callbackId;
	
	UserProfileRunnable(
			final User user, 
			final int callbackId)
	{
		this.user 		= user;
		this.callbackId = callbackId;
	}

	@Override
	public void run() {
		String poolKey = HubConstant.HubAddToUserPool(this.user);
		HubParamFactory factory = new HubParamFactory();
		factory.AddParamType(HubParamFactory.ParamType.HubParamUser);
		factory.AddParam(poolKey);
		factory.AddParam(this.user.uid);
		HubConstant.HubCallback(
				CSHubType.HubCommandType.HubCommandType_UserProfile, 
				0, 
				factory, 
				this.callbackId);
	}
}
