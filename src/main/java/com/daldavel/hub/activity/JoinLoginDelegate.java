/*
 * Receives the outcome of a join-and-login request and turns it into a single hub callback: a
 * mapped error code on failure, or 0 after storing session state on success.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.api.asyncdelegate.AsyncDelegateLogin;
import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.facebook.SessionStore;

class JoinLoginDelegate implements AsyncDelegateLogin {

	private final String tempPassword;
	
	private final int callbackId;
	
	JoinLoginDelegate(String tempPassword, int callbackId) {
		this.tempPassword = tempPassword;
		this.callbackId = callbackId;
	}

	/**
	 * @see com.daldavel.hub.api.asyncdelegate.AsyncDelegateLogin#onFail(java.lang.Object, java.lang.String, java.lang.String)
	 */
	@Override
	public void onFail(Object target, String errorCode, String errorMSG) {
		// Codes "200" and "210" both map to -36, "220" to -66, "230" to -24 and "240" to -19; a
		// null or any other code gives -1, because each test checks for null first.
		if (errorCode != null && errorCode.equals("200")) 
		{
			HubConstant.HubCallback(this.callbackId, -36);
		}
		else if (errorCode != null && errorCode.equals("210")) 
		{
			HubConstant.HubCallback(this.callbackId, -36);
		}
		else if (errorCode != null && errorCode.equals("220")) 
		{
			HubConstant.HubCallback(this.callbackId, -66);
		}
		else if (errorCode != null && errorCode.equals("230")) 
		{
			HubConstant.HubCallback(this.callbackId, -24);
		}
		else if (errorCode != null && errorCode.equals("240")) 
		{
			HubConstant.HubCallback(this.callbackId, -19);
		}
		else 
		{
			HubConstant.HubCallback(this.callbackId, -1);
		}
	}

	/**
	 * @see com.daldavel.hub.api.asyncdelegate.AsyncDelegateLogin#onSuccess(com.daldavel.hub.api.resource.CurrentUser)
	 */
	@Override
	public void onSuccess(CurrentUser user) {
		// State is stored before the 0 callback so the receiver already sees the temp password,
		// the cleared session store for the main activity and the user added to the pool.
		HubConstant.setJoinTempPassword(this.tempPassword);
		SessionStore.clear(HubConstant.mainActivity);
		HubConstant.HubAddToUserPool(user);
		HubConstant.HubCallback(this.callbackId, 0);
	}

}
