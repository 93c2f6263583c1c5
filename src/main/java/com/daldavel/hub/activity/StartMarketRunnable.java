/*
 * Shows a toast and then calls the web market handler's startMarket with the package name held by
 * this runnable.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.internal.UIAssistance;

class StartMarketRunnable implements Runnable {
	final ActivityGamesWebView.WebMarketHandler handler;
	private final String packageName;
	
	StartMarketRunnable(ActivityGamesWebView.WebMarketHandler handler, String packageName) {
		this.handler = handler;
		this.packageName = packageName;
	}

	@Override
	public void run() {
		UIAssistance.showToast(handler.activity, "startMarket toast");
		handler.startMarket(packageName);
	}
}
