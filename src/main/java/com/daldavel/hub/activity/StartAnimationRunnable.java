/*
 * Starts the ActivityMyInfoEx loading indicator animation when run, for posting to the UI thread.
 */
package com.daldavel.hub.activity;

class StartAnimationRunnable implements Runnable {
	final ActivityMyInfoEx activity;
	
	StartAnimationRunnable(ActivityMyInfoEx activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.loadingIndicator.startAnimation();
	}
}
