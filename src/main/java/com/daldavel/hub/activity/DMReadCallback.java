/*
 * Forwards only the outcome of a direct-message read to the hub framework: -1 on failure and 0 on
 * success, with no params either way. The three lists given to onSuccess are not passed on.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.api.CSHubType;
import com.daldavel.hub.api.asyncdelegate.AsyncDelegateDMRead;

import java.util.ArrayList;

class DMReadCallback implements AsyncDelegateDMRead {
	@Override
	public void onFail(
			final Object rosemary, 
			final String strTxID, 
			final String result){
		HubConstant.HubCallback(
				CSHubType.HubCommandType.HubCommandType_DMRead, 
				-1, 
				null);
	}

	@Override
	public void onSuccess(
			final Object data, 
			final ArrayList firstList, 
			final ArrayList secondList, 
			final ArrayList thirdList) {
		HubConstant.HubCallback(
				CSHubType.HubCommandType.HubCommandType_DMRead, 
				0, 
				null);
	}
}
