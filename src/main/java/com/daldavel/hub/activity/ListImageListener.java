package com.daldavel.hub.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.daldavel.hub.httpclient.ImageLoader;

/**
 * Shows a game's icon as loaded in its row of MoreGamesListViewAdapter.
 */
class ListImageListener implements ImageLoader.ImageLoaderListener {
	final MoreGamesListViewAdapter adapter;

	ListImageListener(MoreGamesListViewAdapter adapter) {
		this.adapter = adapter;
	}

	public void onImageLoaded(ImageView view, Bitmap bitmap) {
		view.setImageBitmap(bitmap);
	}
}
