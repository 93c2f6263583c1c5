/*
 * Empties the adapter reached through hub.hub and redraws the list, doing nothing when it already
 * holds no rows.
 */
package com.daldavel.hub.activity;

class AdapterClearer implements Runnable {
	final FriendSearchRunnable hub;

	AdapterClearer(FriendSearchRunnable runnable) {
		this.hub = runnable;
	}

	@Override
	public void run() {
		if(hub.hub.adapter.getCount() != 0){
			hub.hub.adapter.clear();
			hub.hub.adapter.notifyDataSetChanged();
		}
	}
}
