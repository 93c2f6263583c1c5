/*
 * Checks a password against the server for the user currently held by CSHubInternal, on a
 * background thread, and reports through the callback of a shared AsyncVerifyUserIDPasswd. A
 * result of "100" calls onSuccess with no arguments; anything else calls onFail with the raw map,
 * a code and a message.
 */
package com.daldavel.hub.api.async;

import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.internal.CSHubInternal;
import com.daldavel.hub.rosemary.RosemaryWSAccount;
import com.daldavel.hub.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

class VerifyPasswordRunnable implements Runnable {

	final AsyncVerifyUserIDPasswd verify;
	private final String password;

	VerifyPasswordRunnable(AsyncVerifyUserIDPasswd callback, String password) {
		this.verify = callback;
		this.password = password;
	}

	@Override
	public void run() {
		CurrentUser localplayer = CSHubInternal.getInstance().getCurrentUser();
		RosemaryWSAccount account = new RosemaryWSAccount();
		HashMap<String, String> verifyResult = account.verifyUserIDPass(localplayer, password);
		if (verifyResult.containsKey("result") && verifyResult.get("result").equals("100")) {
			verify.callback.onSuccess();
		} else {
			String result = "";
			String resultMsg = "";
			if (verifyResult.containsKey("result") || verifyResult.containsKey("resultmsg")) {
				result = verifyResult.get("result");
				try {
					// The message is the second token, so "a|b" gives "b"; any parse error leaves
					// it empty, and when only error keys are present errorcode and errormsg are
					// used instead.
					ArrayList<String> resMessage = Util.stringToArrayListByToken(verifyResult.get("resultmsg"), "|");
					resultMsg = resMessage.get(1);
				} catch (Exception e) {

				}
			} else if (verifyResult.containsKey("errorcode") || verifyResult.containsKey("errormsg")) {
				result = verifyResult.get("errorcode");
				resultMsg = verifyResult.get("errormsg");
			}
			verify.callback.onFail(verifyResult, result, resultMsg);
		}
	}

}
