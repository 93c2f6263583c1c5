/*
 * Recycles the join activity's shared bitmap when a message with code 0 arrives. Any other code is
 * ignored, and a recycled bitmap can no longer be drawn.
 */
package com.daldavel.hub.activity;

import android.os.Handler;
import android.os.Message;

class AdditionalRecycleHandler extends Handler {
	final ActivityJoinAdditional activity;

	AdditionalRecycleHandler(ActivityJoinAdditional activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			this.activity.bitmap.recycle();
			break;
		}
	}
}
