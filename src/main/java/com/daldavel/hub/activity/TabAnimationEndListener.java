/*
 * Removes a child activity once its animation ends: the activity manager destroys the activity
 * named at tabIndex in activityIds, then that entry is dropped from the list.
 */
package com.daldavel.hub.activity;

import android.view.animation.Animation;

class TabAnimationEndListener implements Animation.AnimationListener {

	final TabGroupActivity activity;
	
	private final int tabIndex;
	
	TabAnimationEndListener(TabGroupActivity activity, int tabIndex) {
		this.activity = activity;
		this.tabIndex = tabIndex;
	}

	/**
	 * @see android.view.animation.Animation.AnimationListener#onAnimationStart(android.view.animation.Animation)
	 */
	@Override
	public void onAnimationStart(Animation animation) {
	}

	/**
	 * @see android.view.animation.Animation.AnimationListener#onAnimationEnd(android.view.animation.Animation)
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		// The name must be read before the removal below, since removing an entry shifts the later
		// ones down by one.
		this.activity.activityManager.destroyActivity(((String)this.activity.activityIds.get(this.tabIndex)), true);
		// With an int argument, remove deletes by position rather than by value.
		this.activity.activityIds.remove(this.tabIndex);
	}

	/**
	 * @see android.view.animation.Animation.AnimationListener#onAnimationRepeat(android.view.animation.Animation)
	 */
	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
