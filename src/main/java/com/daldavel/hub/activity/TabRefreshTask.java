/*
 * Runs the controller's tab change with the saved Dashboard index as both source and target,
 * refreshing the current tab without switching.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.api.ui.Dashboard;

class TabRefreshTask implements Runnable {

	final TabController controller;
	
	TabRefreshTask(TabController controller) {
		this.controller = controller;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		this.controller.changeTab(
				this.controller.tabHost, 
				Dashboard.getTabIndex(),
				Dashboard.getTabIndex());
	}

}
