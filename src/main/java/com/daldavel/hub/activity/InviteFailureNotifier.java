package com.daldavel.hub.activity;

import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.internal.UIAssistance;

/**
 * The invitation could not be sent (no answer from the server): closes the progress dialog and
 * says so; the page stays for another try.
 */
class InviteFailureNotifier implements Runnable {
	final InviteRequestTask owner;

	InviteFailureNotifier(InviteRequestTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		UIAssistance.dismissProgressDialog();
		new InviteToastShower(owner.activity, owner.activity.getString(Resource.R("R.string.HUB_ERRORMSG_NETWORK_OFFLINE"))).run();
	}
}
