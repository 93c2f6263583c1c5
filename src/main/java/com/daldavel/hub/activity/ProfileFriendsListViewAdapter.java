/*
 * Shows friends, held as User objects in listData, as rows with nickname, comment and avatar,
 * optionally limited to the first maxCount entries. The comment goes into the cell's publisher
 * TextView and is hidden when empty. pubavatar is loaded by an ImageLoader whose callbacks go to
 * FriendImageListener. destroy() recycles the views, nulls every listed field of each User and
 * drops all references, and the adapter can't be used afterwards.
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
import com.daldavel.hub.api.resource.User;
import com.daldavel.hub.httpclient.ImageLoader;
import com.daldavel.hub.util.Util;

import java.util.ArrayList;

public class ProfileFriendsListViewAdapter extends BaseAdapter {

	public ArrayList listData;

	public LayoutInflater mInflater;
	public ImageLoader imageLoader = null;
	
	private Activity activity;

	/**
	 * -1 means no limit; changed only through setMaxCount.
	 */
	private int maxCount;

	public ProfileFriendsListViewAdapter(Activity parent) {
		super();
		this.maxCount = -1;
		mInflater = LayoutInflater.from(parent);
		activity = parent;
		imageLoader = new ImageLoader(activity, Resource.R("R.drawable.state_games_gameicon_onload"), LocalStorage.IMAGE_CACHE_DIR, new FriendImageListener(this));
		listData = new ArrayList();
	}

	public void destroy(){
		int count = listData.size();
		for(int i = 0; i < count; i++){
			// Walks every index of listData, including ones beyond maxCount, because it uses
			// listData's size rather than getCount. It must run before imageLoader is destroyed,
			// since getView binds through it.
			View item_view = getView(i, null, null);
			if(item_view==null) continue;
			FriendViewHolder holder = (FriendViewHolder)item_view.getTag();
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
			// This clears the User objects themselves, so any other holder of the same objects
			// also sees the nulled fields.
			User data = (User) listData.get(i);
			data.auth = null;
			data.birthday = null;
			data.bloodtype = null;
			data.bmp_flag = null;
			data.bmp_privavatar = null;
			data.bmp_pubavatar = null;
			data.cash = null;
			data.comment = null;
			data.countryCode = null;
			data.countryName = null;
			data.email = null;
			data.friendtype = null;
			data.gender = null;
			data.market = null;
			data.nickname = null;
			data.phonenumber = null;
			data.privavatar = null;
			data.pubavatar = null;
			data.requestfrom = null;
			data.status = null;
			data.uid = null;
		}
		listData.clear();
		listData = null;
		
		mInflater = null;
		activity = null;
	}

	@Override
	public int getCount() {
		int count = listData.size();
		// Limits the reported size: with maxCount 3, five friends give 3 and two friends give 2;
		// with maxCount -1, five friends give 5.
		return (this.maxCount == -1 || count <= this.maxCount) ? count : this.maxCount;
	}

	@Override
	public User getItem(int position) {
		return (User) listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(Resource.R("R.layout.hub_item_friend_cell"), null);

			holder = new FriendViewHolder();
			holder.cell = (RelativeLayout) convertView.findViewById(Resource.R("R.id.realCell"));
			holder.name = (TextView) convertView.findViewById(Resource.R("R.id.name"));
			holder.icon = (ImageView) convertView.findViewById(Resource.R("R.id.icon"));
			holder.publisher = (TextView) convertView.findViewById(Resource.R("R.id.publisher"));

			convertView.setTag(holder);
		} else {
			holder = (FriendViewHolder) convertView.getTag();
		}
		// Bind the data efficiently with the holder. 
		holder.name.setText(getItem(position).nickname);
		holder.publisher.setText(getItem(position).comment);

		holder.publisher.setText(getItem(position).comment);

		// Friends without a comment show only the nickname line.
		if ((getItem(position).comment == null) || (getItem(position).comment.length() == 0))
			holder.publisher.setVisibility(View.GONE);
		else
			holder.publisher.setVisibility(View.VISIBLE);

		// Unlike the more-games list, every row gets the even background.
		holder.cell.setBackgroundResource(Resource.R("R.drawable.xml_list_selector_even"));

		// The tag is set before bindImage, so a reused row carries the avatar URL of its current
		// friend.
		holder.icon.setTag(getItem(position).pubavatar);
		imageLoader.bindImage(getItem(position).pubavatar, activity, holder.icon);

		return convertView;
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * The new limit applies from the next getCount call, so the list changes only after
	 * notifyDataSetChanged; -1 removes the limit.
	 */
	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	/**
	 * Keeps the child views of one inflated row in the row's tag, so reuse skips findViewById.
	 */
	private class FriendViewHolder
	{
		RelativeLayout cell;
		ImageView icon;
		TextView name;
		TextView publisher;
	}
}
