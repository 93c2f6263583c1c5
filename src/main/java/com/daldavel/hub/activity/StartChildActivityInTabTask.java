/*
 * Starts a child activity and shows its decor view as the tab group's content without adding its
 * name to activityIds, so the list of ids stays as it was.
 */
package com.daldavel.hub.activity;

import android.content.Intent;
import android.view.View;
import android.view.Window;

import com.daldavel.hub.internal.CSHubInternal;

class StartChildActivityInTabTask implements Runnable {

	final TabGroupActivity activity;
	
	private final String className;
	
	private final Intent intent;
	
	private final int tabIndex;
	
	StartChildActivityInTabTask(TabGroupActivity activity, String className,
			Intent intent, int tabIndex) {
		this.activity = activity;
		this.className = className;
		this.intent = intent;
		this.tabIndex = tabIndex;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		CSHubInternal.log("hub", "startChildActivity /" + className + "/ in 2");
		Window window = this.activity.activityManager.startActivity(this.className,
				this.intent);

		View view = window.getDecorView();
		// Unless the "animation" extra is "no", plays "fromInToTop" for the id already stored at
		// tabIndex, not for className.
		if (!intent.hasExtra("animation")
				|| !this.intent.getStringExtra("animation")
						.equals("no"))
			view.startAnimation(this.activity.getNavigationAnimation(((String) this.activity.activityIds
					.get(tabIndex)), "fromInToTop"));
		this.activity.setContentView(view);
	}

}
