/*
 * Ends a last-login-info request: failure reports -1, and success copies the user's nickname and
 * email into the shared HubConstant.lastLoginInfo before reporting 0.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.api.asyncdelegate.AsyncDelegateLastLoginInfo;
import com.daldavel.hub.api.resource.User;

class LastLoginInfoDelegate implements AsyncDelegateLastLoginInfo {

	private final int callbackId;
	
	LastLoginInfoDelegate(int callbackId) {
		this.callbackId = callbackId;
	}

	/**
	 * @see com.daldavel.hub.api.asyncdelegate.AsyncDelegateLastLoginInfo#onFail(java.lang.Object, java.lang.String, java.lang.String)
	 */
	@Override
	public void onFail(Object context, String errorCode, String errorMSG) {
		HubConstant.HubCallback(this.callbackId, -1);
	}

	/**
	 * @see com.daldavel.hub.api.asyncdelegate.AsyncDelegateLastLoginInfo#onSuccess(com.daldavel.hub.api.resource.User)
	 */
	@Override
	public void onSuccess(User user) {
		// The fields are copied before the callback so the receiver can read them at once; the
		// failure path leaves the earlier values in place.
		HubConstant.lastLoginInfo.nickname = user.nickname;
		HubConstant.lastLoginInfo.email = user.email;
		HubConstant.HubCallback(this.callbackId, 0);
	}

}
