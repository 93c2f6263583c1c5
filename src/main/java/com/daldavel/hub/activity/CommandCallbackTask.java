/*
 * Reports a command to the hub callback with no data payload, sending a null array and a count of
 * 0 with the command's parameter.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.api.CSHubType.HubCommandType;

class CommandCallbackTask implements Runnable {

	private final HubCommandType commandType;
	
	private final int commandParam;
	
	CommandCallbackTask(HubCommandType commandType, int commandParam) {
		this.commandType = commandType;
		this.commandParam = commandParam;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// The command is sent as its enum position, so reordering the HubCommandType constants
		// changes the number the receiver gets.
		HubConstant.callHubCallback(commandType.ordinal(), commandParam, null, 0);
	}

}
