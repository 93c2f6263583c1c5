/*
 * Shows an already built view as the tab group's content, first starting the "fromInToTop"
 * navigation animation for the activity id at tabIndex in activityIds.
 */
package com.daldavel.hub.activity;

import android.view.View;

class ShowTabViewTask implements Runnable {

	final TabGroupActivity activity;
	
	private final View view;
	
	private final int tabIndex;
	
	ShowTabViewTask(TabGroupActivity activity, View view, int tabIndex) {
		this.activity = activity;
		this.view = view;
		this.tabIndex = tabIndex;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		this.view.startAnimation(this.activity.getNavigationAnimation((String)this.activity.activityIds.get(this.tabIndex), "fromInToTop"));
		this.activity.setContentView(this.view);
	}

}
