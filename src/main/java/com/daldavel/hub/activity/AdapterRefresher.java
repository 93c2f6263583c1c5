/*
 * Redraws the loader's activity list; a null anywhere along loader.activity.adapter is swallowed,
 * so the redraw is quietly skipped.
 */
package com.daldavel.hub.activity;

class AdapterRefresher implements Runnable {
	final ContactSearchLoader loader;

	AdapterRefresher(ContactSearchLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		try {
			loader.activity.adapter.notifyDataSetChanged();
		} catch (NullPointerException e) {
			// ignore
		}
	}
}
