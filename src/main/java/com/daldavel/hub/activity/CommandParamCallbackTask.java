/*
 * Reports a command through callHubCallbackWithParam, passing its ordinal, parameter, the
 * factory's data array and count, and one more integer.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.api.CSHubType.HubCommandType;
import com.daldavel.hub.jni.HubParamFactory;

class CommandParamCallbackTask implements Runnable {

	private final HubCommandType commandType;
	
	private final int commandParam;
	
	private final HubParamFactory paramFactory;
	
	private final int extraParam; 
	
	CommandParamCallbackTask(HubCommandType commandType, int commandParam,
			HubParamFactory paramFactory, int extraParam) {
		this.commandType = commandType;
		this.commandParam = commandParam;
		this.paramFactory = paramFactory;
		this.extraParam = extraParam;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// Argument order is ordinal, command parameter, data, data count, then the extra integer;
		// the factory is read only at run time, so it must be filled before the task runs.
		HubConstant.callHubCallbackWithParam(commandType.ordinal(), commandParam, paramFactory.GetData(), paramFactory.GetDataCount(), extraParam);
	}

}
