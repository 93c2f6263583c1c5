/*
 * Opens the login screen as a child of the tab group, using the home activity's parent as the
 * intent context, under the id "ActivityLogin".
 */
package com.daldavel.hub.activity;

import android.content.Intent;

class HomeLoginLaunchRunnable implements Runnable {
	final ActivityHome activity;
	private final TabGroupActivity tabGroup;
	
	HomeLoginLaunchRunnable(ActivityHome activity, TabGroupActivity tabGroup) {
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
