/*
 * Handles one step of child navigation in the tab group. With no current activity it registers,
 * starts and shows the new activity. With one, it starts nothing and only animates the current
 * activity's window, choosing the direction by whether className is already in activityIds.
 */
package com.daldavel.hub.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.Window;

import com.daldavel.hub.internal.CSHubInternal;

class StartChildActivityTask implements Runnable {

	final TabGroupActivity activity;
	
	private final Activity currentActivity;
	
	private final String className;
	
	private final Intent intent;
	
	StartChildActivityTask(TabGroupActivity activity,
			Activity currentActivity, String className, Intent intent) {
		this.activity = activity;
		this.currentActivity = currentActivity;
		this.className = className;
		this.intent = intent;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// First-activity path: the name is added before the start so activityIds already holds it,
		// and no animation is played.
		if (this.currentActivity == null) {
			this.activity.activityIds.add(this.className);
			
			CSHubInternal.log("hub", "startChildActivity /" + this.className + "/ in 1");
			Window newWindow = this.activity.activityManager.startActivity(this.className,
					this.intent);
			this.activity.setContentView(newWindow.getDecorView());
		} else {
			// Index of the last id; the animation is looked up for that entry, not for className.
			int animationLocation = this.activity.activityIds.size() - 1;
			// A name already in the list gets "fromTopToOut" and a new name gets "fromTopToIn";
			// either one is skipped when the "animation" extra is "no".
			if (this.activity.activityIds.contains(this.className)) {
				if (!this.intent.hasExtra("animation")
						|| !this.intent.getStringExtra("animation").equals("no"))
					this.currentActivity.getWindow().getDecorView()
                    .startAnimation(this.activity.getNavigationAnimation(((String)this.activity.activityIds.get(animationLocation)), "fromTopToOut"));
			} else if (!this.intent.hasExtra("animation")
					|| !this.intent.getStringExtra("animation").equals("no"))
				this.currentActivity.getWindow().getDecorView()
                    .startAnimation(this.activity.getNavigationAnimation(((String)this.activity.activityIds.get(animationLocation)),"fromTopToIn"));
		}
	}

}
