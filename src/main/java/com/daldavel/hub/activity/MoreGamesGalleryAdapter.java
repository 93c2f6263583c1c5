/*
 * Feeds a Gallery with game banner images and makes the strip seem endless. It reports 100 times
 * as many items as listData holds and maps each position back with a modulo. Each cell is a
 * fixed-width ImageView whose image the shared ImageLoader fetches by iconUrl, with
 * GalleryImageListener receiving the loader's callbacks. destory() tears everything down, and the
 * adapter can't be used afterwards.
 */
package com.daldavel.hub.activity;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.daldavel.hub.R;
import com.daldavel.hub.api.resource.LocalStorage;
import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.httpclient.ImageLoader;
import com.daldavel.hub.util.Util;

import java.util.ArrayList;

public class MoreGamesGalleryAdapter extends BaseAdapter {
	public ImageLoader imageLoader = null;
	public ArrayList listData = new ArrayList();
	private Activity activity; 

	/**
	 * Cell width in pixels for Gallery.LayoutParams; the height fills the parent.
	 */
	final static int ITEM_WIDTH = 226;

	private class GalleryViewHolder {
		ImageView image;
	}

	public MoreGamesGalleryAdapter(Activity parent) {
		activity = parent;

		TypedArray attr = activity.obtainStyledAttributes(R.styleable.GalleryTheme);
		attr.recycle();

		imageLoader = new ImageLoader(activity, Resource.R("R.drawable.state_games_smallbanner_onload"), LocalStorage.IMAGE_CACHE_DIR, new GalleryImageListener(this));
	}

	public void destory() {
		int count = listData.size();
		for(int i = 0; i < count; i++ ){
			// Builds a fresh view for each real item (convertView is null) only to clear its
			// holder and recycle it. This goes through getView, which binds with imageLoader, so
			// it must run before the loader is destroyed below.
			View item_view = getView(i, null, null);
			if(item_view==null)continue;
			try{
				GalleryViewHolder holder = (GalleryViewHolder)item_view.getTag();
				if(holder != null){
					holder.image = null;
				}
			}catch(Exception e){}
			item_view.setTag(null);
			Util.recursiveRecycle(item_view);
		}
		imageLoader.destroy();
		imageLoader = null;
		for (int i = 0; i < count; i++) {
			MoreGamesListViewItemData data = (MoreGamesListViewItemData) listData.get(i);
			data.descriptionUrl = null;
			data.icon = null;
			data.iconUrl = null;
			data.linkUrl = null;
			data.gameName = null;
			data.publisher = null;
		}
		listData.clear();
		listData = null;
		activity = null;
	}


	@Override
	public int getCount() {
		// repeated so the gallery appears to scroll endlessly
		return listData.size() * 100;
	}

	@Override
	public MoreGamesListViewItemData getItem(int position) {
		// Maps the virtual position onto the real list: with 3 items, position 7 gives item 7 % 3
		// = 1. With an empty list getCount is 0, and this modulo would divide by zero.
		return (MoreGamesListViewItemData) listData.get(position % listData.size());
	}

	@Override
	public long getItemId(int position) {
		// With an empty list this returns 0 instead of dividing by zero. Otherwise, position 205
		// over 4 items gives id 1.
		return (listData.size() != 0) ? (position % listData.size()) : 0;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View myView = convertView;
		GalleryViewHolder holder = null;
		// Every getItem call below gets this already-reduced index, so the modulo there leaves it
		// unchanged.
		int viewPositon = position % listData.size();

		if (myView == null) {
			myView = new ImageView(activity);

			holder = new GalleryViewHolder();
			Gallery.LayoutParams layout = new Gallery.LayoutParams(ITEM_WIDTH, ViewGroup.LayoutParams.FILL_PARENT);
			((ImageView) myView).setLayoutParams(layout);
			((ImageView) myView).setScaleType(ImageView.ScaleType.FIT_CENTER);
			((ImageView) myView).setBackgroundResource(Resource.R("R.color.HubClear"));
			holder.image = ((ImageView) myView);
			myView.setTag(holder);

		} else {
			holder = (GalleryViewHolder) myView.getTag();
		}

		// The tag is set before bindImage, so a reused view carries the URL of the item it now
		// shows.
		holder.image.setTag(getItem(viewPositon).iconUrl);
		imageLoader.bindImage(getItem(viewPositon).iconUrl, activity, holder.image);

		return myView;
	}
}
