/*
 * Starts the login activity inside the tab group under the id "ActivityLogin", with the home
 * activity's parent as the intent context.
 */
package com.daldavel.hub.activity;

import android.content.Intent;

class HomeLoginRunnable implements Runnable {
	final ActivityHome activity;
	private final TabGroupActivity tabGroup;
	
	HomeLoginRunnable(ActivityHome activity, TabGroupActivity tabGroup) {
		this.activity = activity;
		this.tabGroup = tabGroup;
	}

	@Override
	public void run() {
		Intent intent = new Intent(activity.getParent(),
				ActivityLogin.class);
		tabGroup.startChildActivity("ActivityLogin",
				intent);
	}
}
