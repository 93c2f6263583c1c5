/*
 * Shows GameItem entries as rows with game name, publisher and icon, optionally limited to the
 * first maxCount items. It uses the more-games cell layout, but every row gets the same
 * background. Icons come from iconimageurl through an ImageLoader that reports to
 * GameImageListener. destroy() recycles the views, clears each GameItem's fields and nulls the
 * list, inflater and activity, and the adapter can't be used afterwards.
 */
package com.daldavel.hub.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldavel.hub.api.resource.GameItem;
import com.daldavel.hub.api.resource.LocalStorage;
import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.httpclient.ImageLoader;
import com.daldavel.hub.util.Util;

import java.util.ArrayList;

public class ProfileGamesListViewAdapter extends BaseAdapter {

	public ArrayList listData = new ArrayList();

	public LayoutInflater mInflater;

	public ImageLoader imageLoader = null;

	private Activity activity;

	/**
	 * -1 means no limit; any other value caps what getCount reports.
	 */
	private int maxCount;

	public ProfileGamesListViewAdapter(Activity parent) {
		super();
		this.maxCount = -1;
		mInflater = LayoutInflater.from(parent);
		activity = parent;
		imageLoader = new ImageLoader(activity, Resource.R("R.drawable.state_games_gameicon_onload"), LocalStorage.IMAGE_CACHE_DIR, new GameImageListener(this));
	}

	public void destroy() {
		int count = listData.size();
		for (int i = 0; i < count; i++) {
			// Builds a fresh view for every index of listData, ignoring maxCount, only to clear
			// and recycle it. This needs imageLoader, which is why the loader is destroyed after
			// the loop.
			View item_view = getView(i, null, null);
			if (item_view == null)
				continue;
			GameViewHolder holder = (GameViewHolder) item_view.getTag();
			if(holder != null){
				holder.cell = null;
				holder.icon = null;
				holder.name = null;
				holder.publisher = null;
			}
			item_view.setTag(null);
			Util.recursiveRecycle(item_view);
		}

		imageLoader.destroy();
		imageLoader = null;

		for (int i = 0; i < count; i++) {
			// This nulls the fields of the GameItem objects themselves, and any other holder of
			// them sees that too.
			GameItem data = (GameItem) listData.get(i);
			data.descriptionurl = null;
			data.gameindex = null;
			data.gamename = null;
			data.iconimageurl = null;
			data.linkurl = null;
			data.publisher = null;
		}
		listData.clear();
		listData = null;

		mInflater = null;
		activity = null;

	}

	@Override
	public int getCount() {
		int count = listData.size();
		// With maxCount 4, ten games give 4 rows and three games give 3; with -1, all ten show.
		return (this.maxCount == -1 || count <= this.maxCount) ? count : this.maxCount;
	}

	@Override
	public GameItem getItem(int position) {
		return (GameItem) listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Since no filtering happens here, the id is also the item's index in listData.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GameViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(Resource.R("R.layout.hub_item_moregames_cell"), null);

			holder = new GameViewHolder();
			holder.cell = (RelativeLayout) convertView.findViewById(Resource.R("R.id.realCell"));
			holder.name = (TextView) convertView.findViewById(Resource.R("R.id.name"));
			holder.icon = (ImageView) convertView.findViewById(Resource.R("R.id.icon"));
			holder.publisher = (TextView) convertView.findViewById(Resource.R("R.id.publisher"));

			convertView.setTag(holder);
		} else {
			holder = (GameViewHolder) convertView.getTag();
		}

		// Bind the data efficiently with the holder. 
		holder.name.setText(getItem(position).gamename);
		holder.publisher.setText(getItem(position).publisher);

		holder.publisher.setText(getItem(position).publisher);

		// A null or empty publisher hides that line, so only the game name shows.
		if ((getItem(position).publisher == null) || (getItem(position).publisher.length() == 0))
			holder.publisher.setVisibility(View.GONE);
		else
			holder.publisher.setVisibility(View.VISIBLE);

		holder.cell.setBackgroundResource(Resource.R("R.drawable.xml_list_selector_even"));
		// The tag is set before bindImage, so a reused row carries the icon URL of the game it now
		// shows.
		holder.icon.setTag(getItem(position).iconimageurl);
		imageLoader.bindImage(getItem(position).iconimageurl, activity, holder.icon);

		return convertView;
	}

	/**
	 * Takes effect only after the next getCount call, so call notifyDataSetChanged after changing
	 * it.
	 */
	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	private class GameViewHolder
	{
		RelativeLayout cell;
		ImageView icon;
		TextView name;
		TextView publisher;
	}
}
