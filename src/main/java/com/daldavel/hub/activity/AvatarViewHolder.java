package com.daldavel.hub.activity;

import android.graphics.Bitmap;

import com.daldavel.hub.httpclient.HttpClient;
import com.daldavel.hub.internal.CSHubInternal;

/**
 * Fetches the logged-in user's public avatar off the UI thread for the account page, which shows it
 * rounded; the page's loading indicator turns meanwhile.
 */
class AvatarViewHolder implements Runnable {
	final ActivityMyInfoEx activity;

	AvatarViewHolder(ActivityMyInfoEx activity) {
		this.activity = activity;
	}

	public void run() {
		this.activity.runOnUiThread(new StartAnimationRunnable(this.activity));
		Bitmap avatar = HttpClient.getRosemaryHttp().getCachedBitmap(CSHubInternal.getInstance().getCurrentUser().pubavatar);
		if (avatar != null)
			this.activity.runOnUiThread(new RoundAvatarRunnable(this, avatar));
		this.activity.runOnUiThread(new StopAnimationRunnable(this.activity));
	}
}
