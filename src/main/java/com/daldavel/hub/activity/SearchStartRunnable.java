package com.daldavel.hub.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * A search starts: the keyboard goes and the progress dialog shows until the results (or the
 * refusal) come.
 */
class SearchStartRunnable implements Runnable {
	final FriendSearchRunnable parent;

	SearchStartRunnable(FriendSearchRunnable runnable) {
		this.parent = runnable;
	}

	@Override
	public void run() {
		InputMethodManager inputmgr = (InputMethodManager) parent.hub.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputmgr.hideSoftInputFromWindow(parent.hub.searchInput.getWindowToken(), 0);
		parent.hub.showProgress();
	}
}
