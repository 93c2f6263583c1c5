/*
 * Runs one direct-message write on a worker thread and reports the outcome through the owning
 * AsyncDMWrite's callback. run sends the message with RosemaryWSDirectMSG.dmWrite and treats a
 * "result" of "100" as success. Any other reply is turned into an error code and message, passed
 * to onFail, and then the owner's context and callback are cleared.
 */
package com.daldavel.hub.api.async;

import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.api.resource.dm.DirectMessage;
import com.daldavel.hub.rosemary.RosemaryWSDirectMSG;
import com.daldavel.hub.util.Util;

import java.util.HashMap;

class AsyncDMWriteTask implements Runnable {

	final AsyncDMWrite owner;

	private final CurrentUser user;
	private final boolean is_admin;
	private final DirectMessage dmsg;

	AsyncDMWriteTask(AsyncDMWrite owner, CurrentUser user, boolean is_admin, DirectMessage dmsg) {
		this.owner = owner;
		this.user = user;
		this.is_admin = is_admin;
		this.dmsg = dmsg;
	}

	@Override
	public void run() {
		RosemaryWSDirectMSG dm = new RosemaryWSDirectMSG();
		HashMap<String, Object> result = dm.dmWrite(user, is_admin, dmsg);

		// Success needs the key to be present and its value to equal "100". The cast assumes the
		// server stores the value as a String.
		if (result.containsKey("result") && ((String) result.get("result")).equals("100")) {
			owner.callback.onSuccess(result);
		} else {
			String message = "";
			String code = "";

			if (result.containsKey("result") == true || result.containsKey("resultmsg") == true) {
				code = (String) result.get("result");
				try {
					// The server message is split on "|" and the second piece is shown; for
					// example, "E|Denied" gives "Denied". If the split or get(1) throws, the
					// localized offline-network string is used instead.
					message = Util.stringToArrayListByToken((String) result.get("resultmsg"), "|").get(1);
				} catch (Exception e) {
					message = owner.context.getResources().getString(Resource.R("R.string.HUB_ERRORMSG_NETWORK_OFFLINE"));
				}
			} else if (result.containsKey("errorcode") == true || result.containsKey("errormsg") == true) {
				code = (String) result.get("errorcode");
				message = (String) result.get("errormsg");
			}

			owner.callback.onFail(result, code, message);

			// These references are cleared only on this failure path. The success branch leaves
			// them set.
			owner.context = null;
			owner.callback = null;
		}
	}
}
