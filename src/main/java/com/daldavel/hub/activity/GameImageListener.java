package com.daldavel.hub.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.daldavel.hub.httpclient.ImageLoader;

/**
 * Shows a game's icon as loaded in its row of ProfileGamesListViewAdapter.
 */
class GameImageListener implements ImageLoader.ImageLoaderListener {
	final ProfileGamesListViewAdapter adapter;

	GameImageListener(ProfileGamesListViewAdapter adapter) {
		this.adapter = adapter;
	}

	public void onImageLoaded(ImageView view, Bitmap bitmap) {
		view.setImageBitmap(bitmap);
	}
}
