/*
 * Maps an integer action code to a dashboard screen, passing the shared main activity to the pages
 * that need one.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.api.resource.User;
import com.daldavel.hub.api.ui.Dashboard;

class DashboardOpenTask implements Runnable {

	private final int action;
	
	private final String userId;
	
	DashboardOpenTask(int action, String userId) {
		this.action = action;
		this.userId = userId;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() 
	{
		// Codes 1 and 6 open the dashboard at 0 and 2, 4 opens friend search, and 5 opens the
		// profile page for userId; any other code does nothing.
		switch (this.action) 
		{
		case 1:
			Dashboard.open(0);
			break;
			
		case 6:
			Dashboard.open(2);
			break;
			
		case 4:
			Dashboard.startSearchFriendsPage(HubConstant.mainActivity);
			break;
			
		case 5:
			User ui = new User();
			ui.uid = this.userId;
			Dashboard.startProfilePage(HubConstant.mainActivity, ui);
			break;
		}
	}

}
