package com.daldavel.hub.api.async;

import android.content.Context;

import com.daldavel.hub.api.asyncdelegate.AsyncDelegateDMWrite;
import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.dm.DirectMessage;

/**
 * Writes a direct message on a new thread. The callback is called on that thread.
 */
public class AsyncDMWrite {
	Context context;
	AsyncDelegateDMWrite callback;

	public AsyncDMWrite(Context context, AsyncDelegateDMWrite callback) {
		this.context = context;
		this.callback = callback;
	}

	public void request(CurrentUser user, boolean isAdmin, DirectMessage dmsg) {
		new Thread(new AsyncDMWriteTask(this, user, isAdmin, dmsg)).start();
	}
}
