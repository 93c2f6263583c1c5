package com.daldavel.hub.api.ui.dynimicloading;

/**
 * Loads a list's pages for OnScrollListenerForListView. The first two run on a worker thread.
 */
public interface OnScrollListenerForListViewDelegate {
	/** Loads the next page; false when no page follows it. */
	boolean onDataLoadingAndReturnIsMoreData();

	/** A page was loaded: show it. */
	void onReadyToNextDataLoading();

	/** The last page was loaded (on the UI thread). */
	void onDataLoadEnd();
}
