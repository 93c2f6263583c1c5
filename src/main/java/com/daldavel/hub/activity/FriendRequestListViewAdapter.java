/*
 * Holds users and their row states in two parallel lists, kept the same length by every add and
 * clear, behind the adapter's lock. Rows added off the UI thread stay out of getCount until
 * notifyDataSetChanged runs. getView binds a row's name, avatar and buttons from its state. Each
 * button calls the activity's onRowAction with the row's position, so the activity must implement
 * RowActions.
 */
package com.daldavel.hub.activity;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavel.hub.api.resource.LocalStorage;
import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.api.resource.User;
import com.daldavel.hub.httpclient.ImageLoader;

import java.util.ArrayList;

/**
 * Users in rows, each with a state that decides its buttons: request, cancel, deny and accept,
 * invite, a spinner while a call runs, or the added mark. A button tells the page (a RowActions).
 * Rows added off the UI thread count once notifyDataSetChanged is called (on the UI thread), so a
 * list laid out in between does not see a count it was not told of.
 */
public class FriendRequestListViewAdapter extends BaseAdapter {
	/**
	 * These are row states: each decides which of the row's controls is visible in getView.
	 */
	static final int STATE_REQUEST = 0;
	static final int STATE_ADDED = 1;
	static final int STATE_CANCEL = 2;
	static final int STATE_DENY_ACCEPT = 3;
	static final int STATE_SPINNER = 4;
	static final int STATE_INVITE = 5;

	/** The page's answer to a row's button: accept is false for "deny" only. */
	interface RowActions {
		void onRowAction(FriendRequestListViewAdapter adapter, int position, boolean accept);
	}

	private final Activity activity;
	private final int defaultState;
	private final int layoutRes;
	/**
	 * users and states are parallel: index i in states is the state of users at index i.
	 */
	private final ArrayList<User> users = new ArrayList<User>();
	private final ArrayList<Integer> states = new ArrayList<Integer>();
	private final ImageLoader imageLoader;
	/**
	 * This is the count the list has been told of. It differs from users.size() only after
	 * off-UI-thread adds or clears not yet followed by notifyDataSetChanged.
	 */
	private int shownCount;

	FriendRequestListViewAdapter(Activity activity, int state, int layoutRes) {
		this.activity = activity;
		this.defaultState = state;
		this.layoutRes = layoutRes;
		// The loader shows the placeholder drawable until a row's avatar arrives, then sets the
		// bitmap as is.
		imageLoader = new ImageLoader(activity, Resource.R("R.drawable.hub_avatar_placeholder"), LocalStorage.IMAGE_CACHE_DIR, new ImageLoader.ImageLoaderListener() {
			public void onImageLoaded(ImageView view, android.graphics.Bitmap bitmap) {
				view.setImageBitmap(bitmap);
			}
		});
	}

	synchronized void add(User user) {
		add(user, defaultState);
	}

	synchronized void add(User user, int state) {
		users.add(user);
		states.add(state);
		countOnUiThread();
	}

	/**
	 * An insert at index shifts both lists alike, so later rows keep their own states.
	 */
	synchronized void add(int index, User user) {
		users.add(index, user);
		states.add(index, defaultState);
		countOnUiThread();
	}

	synchronized void clear() {
		users.clear();
		states.clear();
		countOnUiThread();
	}

	private void countOnUiThread() {
		// Off the UI thread the count is left alone. For example, with 3 rows shown, two adds on a
		// worker thread make users 5 long while getCount stays 3 until notifyDataSetChanged sets
		// it to 5.
		if (Looper.getMainLooper().isCurrentThread())
			shownCount = users.size();
	}

	synchronized int getState(int position) {
		return states.get(position);
	}

	/** Sets the row's state and redraws it. */
	synchronized void changeState(int position, int state, ListView listView) {
		// The listView argument is not used; the whole list is redrawn through
		// notifyDataSetChanged.
		states.set(position, state);
		notifyDataSetChanged();
	}

	@Override
	public synchronized void notifyDataSetChanged() {
		// The count is taken inside the lock, and just before the list is told to re-read, so it
		// matches what the list then asks for.
		shownCount = users.size();
		super.notifyDataSetChanged();
	}

	public int getCount() {
		return shownCount;
	}

	public synchronized User getItem(int position) {
		return users.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows are re-bound in full below, so every control's visibility and listener is
		// set for each position.
		View row = convertView != null ? convertView : LayoutInflater.from(activity).inflate(layoutRes, parent, false);
		User user = getItem(position);
		int state = getState(position);
		((TextView) row.findViewById(Resource.R("R.id.name"))).setText(user.nickname);
		ImageView icon = (ImageView) row.findViewById(Resource.R("R.id.icon"));
		// The icon is tagged with the avatar url before binding.
		icon.setTag(user.pubavatar);
		imageLoader.bindImage(user.pubavatar, activity, icon);
		TextView action = (TextView) row.findViewById(Resource.R("R.id.button_action"));
		// The action button shows only in the request, cancel and invite states. Its text is
		// CANCEL, INVITE, or REQUEST otherwise.
		action.setVisibility(state == STATE_REQUEST || state == STATE_CANCEL || state == STATE_INVITE ? View.VISIBLE : View.GONE);
		action.setText(activity.getString(Resource.R(state == STATE_CANCEL ? "R.string.HUB_FRIENDS_CANCEL"
				: state == STATE_INVITE ? "R.string.HUB_FRIENDS_INVITE" : "R.string.HUB_FRIENDS_REQUEST")));
		row.findViewById(Resource.R("R.id.button_accept")).setVisibility(state == STATE_DENY_ACCEPT ? View.VISIBLE : View.GONE);
		row.findViewById(Resource.R("R.id.button_deny")).setVisibility(state == STATE_DENY_ACCEPT ? View.VISIBLE : View.GONE);
		row.findViewById(Resource.R("R.id.spinner")).setVisibility(state == STATE_SPINNER ? View.VISIBLE : View.GONE);
		row.findViewById(Resource.R("R.id.added")).setVisibility(state == STATE_ADDED ? View.VISIBLE : View.GONE);
		// Listeners are replaced on every bind, so a recycled row reports its current position.
		// Only deny passes accept as false.
		listen(row, "R.id.button_action", position, true);
		listen(row, "R.id.button_accept", position, true);
		listen(row, "R.id.button_deny", position, false);
		return row;
	}

	private void listen(View row, String id, final int position, final boolean accept) {
		row.findViewById(Resource.R(id)).setOnClickListener(new View.OnClickListener() {
			// The cast requires the activity to implement RowActions; any other activity fails
			// here on a click.
			public void onClick(View v) {
				((RowActions) activity).onRowAction(FriendRequestListViewAdapter.this, position, accept);
			}
		});
	}

	/** Stops loading the rows' avatars. */
	void destroy() {
		// This should be called from the page's onDestroy so avatar loading stops with the page.
		imageLoader.destroy();
	}
}
