package com.daldavel.hub.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.daldavel.hub.httpclient.ImageLoader;
import com.daldavel.hub.util.Util;

/**
 * Shows a friend's avatar, rounded like the hub's other avatars, in its row of
 * ProfileFriendsListViewAdapter.
 */
class FriendImageListener implements ImageLoader.ImageLoaderListener {
	final ProfileFriendsListViewAdapter adapter;

	FriendImageListener(ProfileFriendsListViewAdapter adapter) {
		this.adapter = adapter;
	}

	public void onImageLoaded(ImageView view, Bitmap bitmap) {
		view.setImageBitmap(Util.setRoundedCornerBitmap(bitmap, 11.0F, 2));
	}
}
