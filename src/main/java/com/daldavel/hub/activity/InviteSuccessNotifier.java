package com.daldavel.hub.activity;

import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.internal.UIAssistance;

/**
 * The invitation was sent: closes the progress dialog, says so and leaves the page.
 */
class InviteSuccessNotifier implements Runnable {
	final InviteRequestTask owner;

	InviteSuccessNotifier(InviteRequestTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		UIAssistance.dismissProgressDialog();
		new InviteToastShower(owner.activity, owner.activity.getString(Resource.R("R.string.HUB_SEARCH_FRIENDS_INVITE_SENT"))).run();
		owner.activity.finish();
	}
}
