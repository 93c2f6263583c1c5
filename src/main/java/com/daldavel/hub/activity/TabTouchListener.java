/*
 * Switches the tab host to this item's tab on touch down and returns which touch events it
 * consumes.
 */
package com.daldavel.hub.activity;

import android.view.MotionEvent;
import android.view.View;

import com.daldavel.hub.internal.CSHubInternal;

class TabTouchListener implements View.OnTouchListener {

	final TabController.TabItem tabItem;
	
	private final int tabIndex;
	
	TabTouchListener(TabController.TabItem tabItem, int tabIndex) {
		this.tabItem = tabItem;
		this.tabIndex = tabIndex;
	}

	/**
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = false;

		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			CSHubInternal.log("mj", "HubTabItemView ACTION_DOWN");
			
			try {
				// A NullPointerException along the controller and tabHost chain is caught, and the
				// event is left unconsumed by returning false.
				this.tabItem.controller.tabHost.setCurrentTab(this.tabIndex);
				result = true;
            }
            catch (NullPointerException e) {
            	result = false;
            }
		}
		else if (action == MotionEvent.ACTION_UP) {
			CSHubInternal.log("mj", "HubTabItemView ACTION_UP");
			// Up events are always consumed; other actions, such as move or cancel, return false.
			result = true;
		}
		
		return result;
	}

}
