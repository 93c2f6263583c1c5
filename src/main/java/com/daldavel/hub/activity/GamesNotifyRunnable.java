/*
 * Tells the games list adapter that its data changed, which must happen on the UI thread.
 */
package com.daldavel.hub.activity;

class GamesNotifyRunnable implements Runnable {
	final ActivityGames activity;

	GamesNotifyRunnable(ActivityGames activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.listAdapter.notifyDataSetChanged();
	}
}
