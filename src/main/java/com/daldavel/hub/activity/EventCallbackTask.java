/*
 * Forwards an event to the hub event callback as its enum ordinal, together with the data array
 * and count held by a HubParamFactory.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.api.CSHubType.HubEventType;
import com.daldavel.hub.jni.HubParamFactory;

class EventCallbackTask implements Runnable {

	private final HubEventType eventType;
	
	private final HubParamFactory paramFactory; 
	
	EventCallbackTask(HubEventType eventType, HubParamFactory paramFactory) {
		this.eventType = eventType;
		this.paramFactory = paramFactory;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// Data is read from the factory when the task runs, so the factory must be filled by then.
		HubConstant.callHubEventCallback(eventType.ordinal(),
				paramFactory.GetData(), paramFactory.GetDataCount());
	}

}
