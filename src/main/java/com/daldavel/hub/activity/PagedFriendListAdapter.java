/*
 * A friend list adapter that fills itself in pages of 15 from a JSON array of friends. The
 * constructor keeps only the requested indices that fall inside the array, together with their
 * matching prepared users. Each loadNextPage call adds the next slice of rows, either from a
 * prepared user with its status-based state or from a new user built from the JSON entry. hasMore
 * reports whether any kept index is still unloaded.
 */
package com.daldavel.hub.activity;

import android.app.Activity;

import com.daldavel.hub.api.resource.User;

import org.json.JSONArray;
import org.json.JSONObject;

class PagedFriendListAdapter extends FriendRequestListViewAdapter{
	/**
	 * Rows added per loadNextPage call; the value is static, so every instance shares it.
	 */
	static private int pageSize = 15;
	
	private JSONArray friendsJson = null;
	private int[] indices = null;
	private User[] users = null;
	private int loadedCount = 0;
	
	public PagedFriendListAdapter(Activity activity, int textViewResourceId,
			int textViewId) {
		super(activity, textViewResourceId, textViewId);
	}
	
	public PagedFriendListAdapter(Activity activity, int textViewResourceId,
			int textViewId, JSONArray json, int[] indices, User[] users) {
		super(activity, textViewResourceId, textViewId);
		
		friendsJson = json;
		
		// The first pass counts valid indices so the arrays can be sized exactly. For example,
		// indices {0, 5, -1} against a 3-entry array keep only 0, giving a count of 1.
		int count = 0;
		for(int i = 0; i < indices.length; ++i) {
			if(indices[i] < 0 || indices[i] >= friendsJson.length()) continue;
			
			++count;
		}
		
		if(count > 0) {
			this.indices = new int[count];
			
			// users is read in parallel with indices, so when given it must be at least as long as
			// indices.
			if(users != null) {
				this.users = new User[count];
			} else {
				this.users = null;
			}
			
			int index = 0;
			for(int i = 0; i < indices.length; ++i) {
				if(indices[i] < 0 || indices[i] >= friendsJson.length()) continue;
				
				this.indices[index] = indices[i];
				if(users != null) this.users[index] = users[i];
				
				++index;
			}
		} else {
			// With no valid index, both arrays stay null, so hasMore returns false.
			this.indices = null;
			this.users = null;
		}
		
		loadedCount = 0;
	}
	
	/**
	 * Positions count kept entries, not JSON indices. Out of range, or no prepared users, gives
	 * null.
	 */
	public User getUser(int position) {
		return users != null && position >= 0 && position < users.length ?
				users[position] : null;
	}
	
	public String getUid(int position) {
		String result = null;
		
		// Looks up the JSON entry through the kept index; a bad entry or missing "uid" leaves the
		// result null.
		if(position >= 0 && position < indices.length) {
			try {
				result = friendsJson.getJSONObject(indices[position]).getString("uid");
			} catch(Exception ex) {
				// just ignore the error
			}
		}
		
		return result;
	}
	
	public void loadNextPage() {
		if(!hasMore()) return; // do nothing
		
		// End is capped at the kept count: with 20 kept and 15 loaded, end is 20, so five rows are
		// added.
		int end = (indices.length < loadedCount + pageSize) ? indices.length : loadedCount + pageSize;
		int i = 0;
		
		for(i = loadedCount; i < end; ++i) {
			try {
				JSONObject friend = friendsJson.getJSONObject(indices[i]);
				
				if(users != null && users[i] != null) {
				    User inspectItem = users[i];
					
					if("none".equals(inspectItem.status)){
						add(inspectItem, FriendRequestListViewAdapter.STATE_REQUEST);
					}else if("added".equals(inspectItem.status)){
						add(inspectItem, FriendRequestListViewAdapter.STATE_ADDED);
					}else if("request".equals(inspectItem.status)){
						add(inspectItem, FriendRequestListViewAdapter.STATE_CANCEL);
					}else if("requested".equals(inspectItem.status)){
						add(inspectItem, FriendRequestListViewAdapter.STATE_DENY_ACCEPT);
					}else{
						add(inspectItem);
					}
				} else {
					// Without a prepared user, the row is built from the JSON name and picture
					// with status "none", and it is added through the plain add with no state.
					User newUser = new User();
					newUser.nickname = friend.optString("name");
					newUser.pubavatar = friend.optString("pic_square");
					newUser.status = "none";
					
					add(newUser);
				}
			} catch (Exception ex) {
				// stop loading at the failing entry
				break;
			}
		}
		
		// Records how far loading got. After a break, i is the failing entry, so the next call
		// starts at that same entry again.
		loadedCount = i;
	}
	
	public boolean hasMore() {
		return friendsJson != null && indices != null && loadedCount < indices.length;
	}
}
