/*
 * Tells the delegate's paged adapter that its rows changed, so the list redraws.
 */
package com.daldavel.hub.activity;

class PagedAdapterNotifier implements Runnable {
	final PagedLoaderDelegate owner;
	
	PagedAdapterNotifier(PagedLoaderDelegate owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.adapter.notifyDataSetChanged();
	}
}
