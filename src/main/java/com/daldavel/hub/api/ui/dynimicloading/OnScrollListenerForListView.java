package com.daldavel.hub.api.ui.dynimicloading;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Loads a list page by page: when the list is scrolled to its end (or shows all of its rows), the
 * delegate loads the next page on a worker thread, one page at a time, until it has no more.
 */
public class OnScrollListenerForListView implements AbsListView.OnScrollListener {
	private final Activity activity;
	private final ListView listView;
	private final OnScrollListenerForListViewDelegate delegate;
	private boolean loading;
	private boolean moreData = true;

	public OnScrollListenerForListView(Activity activity, ListView listView, OnScrollListenerForListViewDelegate delegate) {
		this.activity = activity;
		this.listView = listView;
		this.delegate = delegate;
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (loading || !moreData || firstVisibleItem + visibleItemCount < totalItemCount)
			return;
		loading = true;
		new Thread(new Runnable() {
			public void run() {
				final boolean more = delegate.onDataLoadingAndReturnIsMoreData();
				delegate.onReadyToNextDataLoading();
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (!more)
							delegate.onDataLoadEnd();
						moreData = more;
						loading = false;
						listView.requestLayout();
					}
				});
			}
		}).start();
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
