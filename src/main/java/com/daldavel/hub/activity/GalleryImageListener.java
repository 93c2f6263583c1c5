package com.daldavel.hub.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.daldavel.hub.httpclient.ImageLoader;

/**
 * Shows a game's banner as loaded in the gallery of MoreGamesGalleryAdapter.
 */
class GalleryImageListener implements ImageLoader.ImageLoaderListener {
	final MoreGamesGalleryAdapter adapter;

	GalleryImageListener(MoreGamesGalleryAdapter adapter) {
		this.adapter = adapter;
	}

	public void onImageLoaded(ImageView view, Bitmap bitmap) {
		view.setImageBitmap(bitmap);
	}
}
