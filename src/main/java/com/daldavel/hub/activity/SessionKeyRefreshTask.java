/*
 * Asks the auth web service to refresh the current user's session key; on success it stores the
 * new key on the user and reports 0 to the callback id, otherwise it reports -1.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.internal.CSHubInternal;
import com.daldavel.hub.rosemary.RosemaryWSAuth;

import java.util.HashMap;

class SessionKeyRefreshTask implements Runnable {

	private final int callbackId;
	
	SessionKeyRefreshTask(int callbackId) {
		this.callbackId = callbackId;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		RosemaryWSAuth wsLogout = new RosemaryWSAuth();
		
		CSHubInternal hubInternal = CSHubInternal.getInstance();
		CurrentUser user = hubInternal.getCurrentUser();
		HashMap<String, String> result = wsLogout.setSessionKeyRefresh(user);
		
		String returnCode = result.get("result");
		// returnCode is the "result" value when that key exists; if only errorcode and errormsg
		// exist it becomes "code : msg", which never equals "100"; with neither key it stays null.
		if (result.containsKey("result")) 
		{
			returnCode = result.get("result");
		} 
		else if (result.containsKey("errorcode") && result.containsKey("errormsg")) 
		{
			returnCode = result.get("errorcode") + " : " + result.get("errormsg");
		}
		
		// Comparing from the literal side treats a null returnCode as a failure instead of
		// throwing.
		if ("100".equals(returnCode)) 
		{
			user.sessionkey = result.get("sessionkey");
			HubConstant.HubCallback(this.callbackId, 0);
		} 
		else 
		{
			HubConstant.HubCallback(this.callbackId, -1);
		}
	}

}
