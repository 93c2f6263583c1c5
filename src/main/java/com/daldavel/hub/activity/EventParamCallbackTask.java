/*
 * Forwards an event, its factory-built data and count, and one extra integer to
 * callHubEventCallbackWithParam, identifying the event by its ordinal.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.api.CSHubType.HubEventType;
import com.daldavel.hub.jni.HubParamFactory;

class EventParamCallbackTask implements Runnable {

	private final HubEventType eventType;
	
	private final HubParamFactory paramFactory;
	
	private final int intParam; 
	
	EventParamCallbackTask(HubEventType eventType,
			HubParamFactory paramFactory, int intParam) {
		this.eventType = eventType;
		this.paramFactory = paramFactory;
		this.intParam = intParam;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// Reordering the HubEventType constants changes the number the receiver sees for each
		// event.
		HubConstant.callHubEventCallbackWithParam(eventType.ordinal(),
				paramFactory.GetData(), paramFactory.GetDataCount(), intParam);
	}

}
