/*
 * Runs on the UI thread, posted by FriendSearchRunnable when no registered users come back. It
 * forces the soft keyboard onto the search box, dismisses the progress dialog and shows the
 * no-match toast.
 */
package com.daldavel.hub.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.internal.UIAssistance;

class NoMatchRunnable implements Runnable {
	final FriendSearchRunnable parent;

	NoMatchRunnable(
			final FriendSearchRunnable runnable)
	{
		this.parent = runnable;
	}

	@Override
	public void run() {
		InputMethodManager inputmgr = (InputMethodManager) this.parent.hub.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		inputmgr.showSoftInput(this.parent.hub.searchInput, InputMethodManager.SHOW_FORCED);

		UIAssistance.dismissProgressDialog();
		UIAssistance.showToast(this.parent.hub, this.parent.hub.getString(Resource.R("R.string.HUB_SEARCH_FRIENDS_INVITE_NO_MATCH")));
	}
}
