/*
 * Reports a command to the hub callback with its parameter and the data array built in a
 * HubParamFactory, identifying the command by its enum ordinal.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.api.CSHubType.HubCommandType;
import com.daldavel.hub.jni.HubParamFactory;

class CommandDataCallbackTask implements Runnable {

	private final HubCommandType commandType;
	
	private final int commandParam;
	
	private final HubParamFactory paramFactory; 
	
	CommandDataCallbackTask(HubCommandType commandType, int commandParam,
			HubParamFactory paramFactory) {
		this.commandType = commandType;
		this.commandParam = commandParam;
		this.paramFactory = paramFactory;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// The data and its count are both read from the factory when the task runs, not when it is
		// created.
		HubConstant.callHubCallback(commandType.ordinal(), commandParam, paramFactory.GetData(), paramFactory.GetDataCount());
	}

}
