/*
 * Lists more-games entries with an all/paid/free filter. listData holds the items; listTypeAll,
 * listTypePaid and listTypeFree hold Integer indexes into it, and typeFilter picks which index
 * list drives getCount and getItem. Rows show name and publisher, alternate even/odd backgrounds
 * and get icons from an ImageLoader that reports to ListImageListener. This class never fills the
 * index lists, and a change of typeFilter only shows after notifyDataSetChanged.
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

import com.daldavel.hub.api.resource.LocalStorage;
import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.httpclient.ImageLoader;
import com.daldavel.hub.util.Util;

import java.util.ArrayList;

public class MoreGamesListViewAdapter extends BaseAdapter {

	public ArrayList listData = new ArrayList();
	/**
	 * Each holds Integer indexes into listData, not the items themselves.
	 */
	public ArrayList listTypeAll = new ArrayList();
	public ArrayList listTypePaid = new ArrayList();
	public ArrayList listTypeFree = new ArrayList();

	/**
	 * Instance constants compared with typeFilter; any other value makes getCount return 0 and
	 * getItem return null.
	 */
	public final int TYPEALL = 0;
	public final int TYPEPAID = 1;
	public final int TYPEFREE = 2;

	public int typeFilter = TYPEALL;

	public LayoutInflater mInflater;

	public ImageLoader imageLoader = null;

	private class ListViewHolder {
		RelativeLayout cell;
		ImageView icon;
		TextView name;
		TextView publisher;
	}

	private Activity activity;

	public MoreGamesListViewAdapter(Activity parent) {
		super();
		mInflater = LayoutInflater.from(parent);
		activity = parent;
		imageLoader = new ImageLoader(activity, Resource.R("R.drawable.state_games_gameicon_onload"), LocalStorage.IMAGE_CACHE_DIR, new ListImageListener(this));
	}

	public void destory() {
		int count = listData.size();
		// The loop runs over listData's size, but getView resolves items through the current
		// filter's index list, which may be shorter. The IndexOutOfBoundsException is caught and
		// that index is skipped.
		for (int i = 0; i < count; i++) {
			View item_view = null;
			try {
				item_view = getView(i, null, null);
			} catch (IndexOutOfBoundsException ex) {

			}
			if (item_view == null)
				continue;
			ListViewHolder holder = (ListViewHolder) item_view.getTag();
			if(holder != null){
				holder.cell = null;
				holder.icon = null;
				holder.name = null;
				holder.publisher = null;
			}
			item_view.setTag(null);
			Util.recursiveRecycle(item_view);
		}

		// Destroyed only after the loop, because getView binds icons through the loader.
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
		listTypeAll.clear();
		listTypeAll = null;
		listTypePaid.clear();
		listTypePaid = null;
		listTypeFree.clear();
		listTypeFree = null;

		mInflater = null;
		activity = null;
	}

	@Override
	public int getCount() {
		if (typeFilter == TYPEALL)
			return listTypeAll.size();
		if (typeFilter == TYPEPAID)
			return listTypePaid.size();
		if (typeFilter == TYPEFREE)
			return listTypeFree.size();

		return 0;
	}

	@Override
	public MoreGamesListViewItemData getItem(int position) {
		if (typeFilter == TYPEALL)
			return (MoreGamesListViewItemData) listData.get(((Integer) listTypeAll.get(position)).intValue());
		if (typeFilter == TYPEPAID)
			return (MoreGamesListViewItemData) listData.get(((Integer) listTypePaid.get(position)).intValue());
		if (typeFilter == TYPEFREE)
			return (MoreGamesListViewItemData) listData.get(((Integer) listTypeFree.get(position)).intValue());

		return null;
	}

	@Override
	public long getItemId(int position) {
		if (typeFilter != TYPEPAID);

		// The id is the position within the filtered list, not the index into listData.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(Resource.R("R.layout.hub_item_moregames_cell"), null);

			holder = new ListViewHolder();
			holder.cell = (RelativeLayout) convertView.findViewById(Resource.R("R.id.realCell"));
			holder.name = (TextView) convertView.findViewById(Resource.R("R.id.name"));
			holder.icon = (ImageView) convertView.findViewById(Resource.R("R.id.icon"));
			holder.publisher = (TextView) convertView.findViewById(Resource.R("R.id.publisher"));

			convertView.setTag(holder);
		} else {
			holder = (ListViewHolder) convertView.getTag();
		}

		// Bind the data efficiently with the holder. 
		holder.name.setText(getItem(position).gameName);
		holder.publisher.setText(getItem(position).publisher);

		// Rows with a null or empty publisher hide that line and show only the name.
		if ((getItem(position).publisher == null) || (getItem(position).publisher.length() == 0))
			holder.publisher.setVisibility(View.GONE);
		else
			holder.publisher.setVisibility(View.VISIBLE);

		// Even and odd positions are counted within the filtered list, so the shading stays
		// alternating whatever the filter.
		if (position % 2 == 0)
			holder.cell.setBackgroundResource(Resource.R("R.drawable.xml_list_selector_even"));
		else
			holder.cell.setBackgroundResource(Resource.R("R.drawable.xml_list_selector_odd"));

		holder.icon.setTag(getItem(position).iconUrl);
		imageLoader.bindImage(getItem(position).iconUrl, activity, holder.icon);

		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
