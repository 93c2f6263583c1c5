/*
 * Closes the progress dialog and shows the server's result message from an invite response as a
 * toast.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.internal.UIAssistance;
import com.daldavel.hub.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

class InviteResultToastShower implements Runnable {
	final InviteRequestTask owner;
	private final HashMap resultMap;

	InviteResultToastShower(InviteRequestTask owner, HashMap resultMap) {
		this.owner = owner;
		this.resultMap = resultMap;
	}

	@Override
	public void run() {
		
		String content = (String)resultMap.get("resultmsg");
		ArrayList<String> contents = Util.stringToArrayListByToken(content, "|");
		
		// When "|" splits the message into two or more parts, only the second is shown:
		// "code|Invite failed" shows "Invite failed", while a single part is shown whole.
		if (contents.size() > 1) {
			content = contents.get(1);
		}
		
		UIAssistance.dismissProgressDialog();
		UIAssistance.showToast(owner.activity, content);
	}
}
