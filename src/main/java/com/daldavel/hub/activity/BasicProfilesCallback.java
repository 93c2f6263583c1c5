/*
 * Reports a basic-profiles lookup to the hub framework. Failure sends -1 with no params. Success
 * first adds every returned User to the user pool, then sends 0 with the user count followed by
 * each uid.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.api.CSHubType;
import com.daldavel.hub.api.asyncdelegate.AsyncDelegateAccountSearchUid;
import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.User;
import com.daldavel.hub.jni.HubParamFactory;

import java.util.ArrayList;

class BasicProfilesCallback implements AsyncDelegateAccountSearchUid {
	@Override
	public void onFail(Object rosemary, String strTxID, String result) {
		HubConstant.HubCallback(
				CSHubType.HubCommandType.HubCommandType_UserBasicProfiles, 
				-1, 
				null);
	}
	
	@Override
	public void onSuccess(CurrentUser currentUser, ArrayList list) {
		for (int i = 0; i < list.size(); i++) {
			User user = (User) list.get(i);
			HubConstant.HubAddToUserPool(user);
		}
		
		HubParamFactory factory = new HubParamFactory();
		factory.AddParamType(HubParamFactory.ParamType.HubParamUserBasicProfiles);
		// The count comes before the uids, so a reader takes N and then N ids. An empty list
		// yields only "0".
		factory.AddParam(String.valueOf(list.size()));
		
		for (int i = 0; i < list.size(); i++) {
			User user = (User) list.get(i);
			factory.AddParam(user.uid);
		}
		HubConstant.HubCallback(
				CSHubType.HubCommandType.HubCommandType_UserBasicProfiles, 
				0, 
				factory);
	}
}
