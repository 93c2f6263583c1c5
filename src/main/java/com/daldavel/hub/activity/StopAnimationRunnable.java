/*
 * Stops the ActivityMyInfoEx loading indicator animation when run; it is the counterpart of
 * StartAnimationRunnable.
 */
package com.daldavel.hub.activity;

class StopAnimationRunnable implements Runnable {
	final ActivityMyInfoEx activity;
	
	StopAnimationRunnable(ActivityMyInfoEx activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.loadingIndicator.stopAnimation();
	}
}
