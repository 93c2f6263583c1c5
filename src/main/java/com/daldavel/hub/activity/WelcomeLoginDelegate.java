/*
 * Completes a login request. Failures become mapped hub error codes. Success may show a welcome
 * notification, then stores the password, clears the session store, adds the user to the pool and
 * reports 0.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.api.asyncdelegate.AsyncDelegateLogin;
import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.ui.Dashboard;
import com.daldavel.hub.api.ui.Notification;
import com.daldavel.hub.facebook.SessionStore;

class WelcomeLoginDelegate implements AsyncDelegateLogin {

	private final boolean showWelcome;
	
	private final boolean useTempPassword;
	
	private final String password;
	
	private final int callbackId;
	
	WelcomeLoginDelegate(boolean showWelcome, boolean useTempPassword,
			String password, int id) {
		this.showWelcome = showWelcome;
		this.useTempPassword = useTempPassword;
		this.password = password;
		this.callbackId = id;
	}

	/**
	 * @see com.daldavel.hub.api.asyncdelegate.AsyncDelegateLogin#onFail(java.lang.Object, java.lang.String, java.lang.String)
	 */
	@Override
	public void onFail(Object obj, String errorCode, String errorMsg) {
		// "200" and "210" both give -36, "220" gives -66, "230" gives -24 and "240" gives -19; a
		// null or any other code gives -1.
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
		// The welcome is shown only when it was requested, isTemp() is false for the user and the
		// dashboard is closed.
		if (this.showWelcome && !user.isTemp() && !Dashboard.isOpen()) 
		{
			Notification.playWelcome(user.nickname, user.getPubavatarBitmap());
		}
		
		// With useTempPassword the password is stored after HubConstant.encodePassword, otherwise
		// as given; the 0 callback comes last so all this state is set first.
		HubConstant.setJoinTempPassword(this.useTempPassword?HubConstant.encodePassword(this.password):this.password);
		SessionStore.clear(HubConstant.mainActivity);
		HubConstant.HubAddToUserPool(user);
		HubConstant.HubCallback(this.callbackId, 0);
	}

}
