/*
 * Starts a child activity by class name through the tab group's activity manager, appends the name
 * to activityIds and shows the window's decor view as content, animating it unless the intent
 * turns that off.
 */
package com.daldavel.hub.activity;

import android.content.Intent;
import android.view.View;
import android.view.Window;

import com.daldavel.hub.internal.CSHubInternal;

class StartChildActivityAppendTask implements Runnable {

	final TabGroupActivity activity;
	
	private final String className;
	
	private final Intent intent;
	
	StartChildActivityAppendTask(TabGroupActivity activity, String className,
			Intent intent) {
		this.activity = activity;
		this.className = className;
		this.intent = intent;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		CSHubInternal.log("hub", "startChildActivity /" + className + "/ in 3");
		
		Window window = this.activity.activityManager.startActivity(
				this.className, this.intent);
		this.activity.activityIds.add(this.className);
		
		View view = window.getDecorView();
		// Animation is skipped for the only entry and when the "animation" extra is "no";
		// otherwise the id just appended, at size - 1, picks the "fromOutToTop" animation.
		if (this.activity.activityIds.size() > 1
				&& (!this.intent.hasExtra("animation") || !this.intent
						.getStringExtra("animation").equals("no")))
			view.startAnimation(this.activity.getNavigationAnimation(((String) this.activity.activityIds
					.get(this.activity.activityIds.size() - 1)), "fromOutToTop"));
		this.activity.setContentView(view);
	}

}
