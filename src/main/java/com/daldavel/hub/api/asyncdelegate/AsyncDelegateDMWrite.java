package com.daldavel.hub.api.asyncdelegate;

import java.util.HashMap;

/**
 * Callback for a direct-message write; onSuccess gets the server's result map.
 */
public interface AsyncDelegateDMWrite {
	public void onSuccess(HashMap result);
	public void onFail(Object tag, String method, String msg);
}
