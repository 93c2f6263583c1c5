package com.daldavel.hub.activity;

import android.app.Activity;

import com.daldavel.hub.api.ui.dynimicloading.OnScrollListenerForListViewDelegate;

/**
 * Bridges the scroll helper to a paged adapter. Each load step waits two seconds, adds the next
 * page and reports whether any pages remain, and the redraw is then posted to the UI thread.
 */
class PagedLoaderDelegate implements OnScrollListenerForListViewDelegate {
	private Activity activity;
	PagedFriendListAdapter adapter;
	
	public PagedLoaderDelegate(Activity activity, PagedFriendListAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public boolean onDataLoadingAndReturnIsMoreData() {
		// An interrupted or failed sleep is ignored and loading goes on.
		try {
			// sleep for 2 sec before loading the next page
			Thread.sleep(2000);
		} catch(Exception e){
		}
		
		adapter.loadNextPage();
		
		return adapter.hasMore();
	}

	@Override
	public void onDataLoadEnd() {
	}

	@Override
	public void onReadyToNextDataLoading() {
		activity.runOnUiThread(new PagedAdapterNotifier(this));
	}
}
