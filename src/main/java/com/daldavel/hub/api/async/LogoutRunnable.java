/*
 * Logs the current user out on a background thread and reports through the callback held by a
 * shared AsyncLogout. The local user is logged out through CSHubInternal whether or not the server
 * reports success, and the AsyncLogout's context and callback are cleared after either outcome.
 */
package com.daldavel.hub.api.async;

import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.internal.CSHubInternal;
import com.daldavel.hub.rosemary.RosemaryWSAuth;
import com.daldavel.hub.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

class LogoutRunnable implements Runnable {

	final AsyncLogout logout;

	LogoutRunnable(AsyncLogout callback) {
		this.logout = callback;
	}

	@Override
	public void run() {
		CurrentUser currentUser = CSHubInternal.getInstance().getCurrentUser();
		RosemaryWSAuth rosemaryWS = new RosemaryWSAuth();
		// With no logged-in user, an empty CurrentUser is still sent so the server request is
		// made.
		if (currentUser == null) {
			currentUser = new CurrentUser();
		}
		HashMap<String, String> logoutResult = rosemaryWS.setLogout(currentUser);
		if (logoutResult.containsKey("result") && logoutResult.get("result").equals("100")) { // success
			CSHubInternal.getInstance().logoutUser();
			logout.callback.onSuccess(currentUser);
		} else { // fail
			String result = "";
			String resultMsg = "";
			if (logoutResult.containsKey("result") || logoutResult.containsKey("resultmsg")) {
				result = logoutResult.get("result");
				try {
					// Takes the second token, so "a|b" yields "b"; on any parse error resultMsg
					// stays empty.
					ArrayList<String> resMessage = Util.stringToArrayListByToken(logoutResult.get("resultmsg"), "|");
					resultMsg = resMessage.get(1);
				} catch (Exception e) {
					
				}
			} else if (logoutResult.containsKey("errorcode") || logoutResult.containsKey("errormsg")) {
				result = logoutResult.get("errorcode");
				resultMsg = logoutResult.get("errormsg");
			}
			CSHubInternal.getInstance().logoutUser();
			logout.callback.onFail(logoutResult, result, resultMsg);
		}
		logout.context = null;
		logout.callback = null;
	}
}
