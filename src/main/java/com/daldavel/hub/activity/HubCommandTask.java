/*
 * Passes a command type and callback id to the HubCallback overload that takes the enum, and ends
 * quietly if that call cannot be linked.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.api.CSHubType.HubCommandType;

class HubCommandTask implements Runnable {
	
	private final HubCommandType commandType;
	
	private final int callbackId;
	
	HubCommandTask(HubCommandType commandType, int callbackId) {
		this.commandType = commandType;
		this.callbackId = callbackId;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		try {
			HubConstant.HubCallback(this.commandType, this.callbackId);
		}
		catch (UnsatisfiedLinkError e) {
			return;
		}
		finally {
			HubCommandType loginType = HubCommandType.HubCommandType_Login;
		}			
	}

}
