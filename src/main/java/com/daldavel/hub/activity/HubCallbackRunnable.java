/*
 * Deferred form of a hub callback. When run, it passes the command type, result code and the
 * factory's data and count to HubConstant.callHubCallback. The factory must be non-null because
 * run reads it directly.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.jni.HubParamFactory;

/*
 * internal use
 */
class HubCallbackRunnable implements Runnable {
	private final int commandType;
	private final int resultCode;
	private final HubParamFactory factory;

	HubCallbackRunnable(
			final int commandType, 
			final int resultCode, 
			final HubParamFactory factory)
	{
		this.commandType = commandType;
		this.resultCode  = resultCode;
		this.factory 	 = factory;
	}

	@Override
	public void run() {
		HubConstant.callHubCallback(
				this.commandType, 
				this.resultCode, 
				this.factory.GetData(),
				this.factory.GetDataCount());
	}
}
