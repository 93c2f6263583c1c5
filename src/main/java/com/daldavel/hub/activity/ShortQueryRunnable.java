/*
 * Runs on the UI thread, posted by FriendSearchRunnable when the trimmed query is under four
 * characters. It forces the soft keyboard onto the search box, dismisses the progress dialog and
 * shows the HUB_ERRORMSG_JOIN_USERNAME_001 string as a toast.
 */
package com.daldavel.hub.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.internal.UIAssistance;

class ShortQueryRunnable implements Runnable {
	final FriendSearchRunnable parent;

	ShortQueryRunnable(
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
		UIAssistance.showToast(this.parent.hub, this.parent.hub.getString(Resource.R("R.string.HUB_ERRORMSG_JOIN_USERNAME_001")));
	}
}
