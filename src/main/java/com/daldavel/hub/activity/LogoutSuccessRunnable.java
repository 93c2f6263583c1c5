package com.daldavel.hub.activity;

/**
 * Logged out: the hub closes, back to the game.
 */
class LogoutSuccessRunnable implements Runnable {
	final LogoutCallback callback;

	LogoutSuccessRunnable(LogoutCallback callback) {
		this.callback = callback;
	}

	public void run() {
		this.callback.activity.loadingIndicator.stopAnimation();
		this.callback.activity.getParent().getParent().finish();
	}
}
