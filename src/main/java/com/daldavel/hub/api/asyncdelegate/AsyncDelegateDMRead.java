/*
 * Callback for a direct-message read, returning recipient, message and date lists, or failure
 * details.
 */
package com.daldavel.hub.api.asyncdelegate;

import java.util.ArrayList;

public interface AsyncDelegateDMRead {
	public void onSuccess(Object tag, ArrayList arrTo, ArrayList arrMsg, ArrayList arrDate);
	public void onFail(Object tag, String method, String msg);
}
