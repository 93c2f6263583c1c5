/*
 * Forces the soft keyboard open for the hub's search input. SHOW_FORCED keeps it up until it is
 * explicitly hidden.
 */
package com.daldavel.hub.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {
	final ActivitySearchFriendsHub 	hub;

	ShowKeyboardRunnable(
			final ActivitySearchFriendsHub hub)
	{
		this.hub = hub;
	}
	@Override
	public void run() {
		InputMethodManager inputMgr = (InputMethodManager) this.hub.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		inputMgr.showSoftInput(this.hub.searchInput, InputMethodManager.SHOW_FORCED);
	}
}
