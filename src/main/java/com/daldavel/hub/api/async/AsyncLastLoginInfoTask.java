/*
 * Fetches the signed-in account's info on a worker thread through RosemaryWSAuth.getUserInfo,
 * which takes no user argument. A "100" reply yields a new User holding only nickname and email.
 * Any other reply becomes a code and message for onFail.
 */
package com.daldavel.hub.api.async;

import com.daldavel.hub.api.resource.User;
import com.daldavel.hub.rosemary.RosemaryWSAuth;
import com.daldavel.hub.util.Util;

import java.util.HashMap;

class AsyncLastLoginInfoTask implements Runnable {
	final AsyncLastLoginInfo owner;

	AsyncLastLoginInfoTask(AsyncLastLoginInfo owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		final RosemaryWSAuth auth = new RosemaryWSAuth();
		HashMap<String, Object> result = auth.getUserInfo();

		if (result.containsKey("result") && ((String) result.get("result")).equals("100")) {
			// All other User fields stay at their defaults, so only nickname and email are
			// meaningful to the callback.
			User user = new User();
			user.nickname = (String) result.get("nickname");
			user.email = (String) result.get("email");

			owner.callback.onSuccess(user);
		} else {
			String code = "";
			String message = "";

			if (result.containsKey("result") == true || result.containsKey("resultmsg") == true) {

				code = (String) result.get("result");
				// If the split throws, the message stays empty. Unlike the other tasks, no context
				// lookup is needed here.
				try {
					message = Util.stringToArrayListByToken((String) result.get("resultmsg"), "|").get(1);
				} catch (Exception e) {
				}
			} else if (result.containsKey("errorcode") == true || result.containsKey("errormsg") == true) {
				// When there is no "result" or "resultmsg", the error fields supply the code and
				// message. With neither set, both stay empty.
				code = (String) result.get("errorcode");
				message = (String) result.get("errormsg");
			}

			owner.callback.onFail(result, code, message);
		}
	}
}
