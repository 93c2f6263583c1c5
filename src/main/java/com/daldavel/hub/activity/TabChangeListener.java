/*
 * On each tab switch, hides the soft keyboard, asks the controller to change from the tab index
 * saved in Dashboard to the TabHost's current tab, then saves the new index.
 */
package com.daldavel.hub.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.TabHost;

import com.daldavel.hub.api.ui.Dashboard;

class TabChangeListener implements TabHost.OnTabChangeListener {

	final TabController controller;
	
	TabChangeListener(TabController controller) {
		this.controller = controller;
	}

	/**
	 * @see android.widget.TabHost.OnTabChangeListener#onTabChanged(java.lang.String)
	 */
	@Override
	public void onTabChanged(String tabId) {
		InputMethodManager imm = (InputMethodManager) this.controller.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.controller.tabHost.getApplicationWindowToken(), 0);
		
		this.controller.changeTab(
				this.controller.tabHost, 
				Dashboard.getTabIndex(),
				this.controller.tabHost.getCurrentTab());
		
		// Saved only after changeTab, which needs the previous index as its source argument.
		Dashboard.setTabIndex(this.controller.tabHost.getCurrentTab());
	}

}
