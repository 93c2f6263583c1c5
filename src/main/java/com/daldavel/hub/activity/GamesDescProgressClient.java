/*
 * Drives the activity's progress bar from the WebView's load progress.
 */
package com.daldavel.hub.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class GamesDescProgressClient extends WebChromeClient {
	final ActivityGamesDesc activity;

	GamesDescProgressClient(ActivityGamesDesc activity) {
		this.activity = activity;
	}

	public void onProgressChanged(WebView view, int progress) {
		// 0 is View.VISIBLE, so a hidden bar is reset to 0 of 100 and shown before the first
		// update.
		if (this.activity.progressBar.getVisibility() != 0) {
			this.activity.progressBar.setMax(100);
			this.activity.progressBar.setProgress(0);
			this.activity.openProgressBar();
		}
		this.activity.progressBar.setProgress(progress);
		// Reaching 100 hides the bar again.
		if (progress == 100)
			this.activity.closeProgressBar();
	}
}
