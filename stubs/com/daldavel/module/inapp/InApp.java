// Stand-in for the in-app billing module (no store here). Every purchase answers unpaid:
// iapBuyItem reports BUY_FAILED. Only test code may set paid, to reach BUY_SUCCESS.
package com.daldavel.module.inapp;

import android.app.Activity;

public class InApp {
	public static boolean paid;
	private final InAppCallback callback;

	public InApp(Activity activity, InAppCallback callback) {
		this.callback = callback;
	}

	public int iapInitialize(int mode, String key, String packageName, boolean debug) {
		return 1;
	}

	public void iapStoreStart() {
	}

	public void iapBuyItem(String pid, int quantity, String hubUid, String orderKey) {
		if (paid) {
			callback.BUY_SUCCESS(pid, quantity, hubUid, orderKey, null);
			return;
		}
		InAppCallback.ErrorStateValue error = new InAppCallback.ErrorStateValue();
		error.errorCode = 1;
		error.errorValue = 0;
		error.errorMsg = "not paid";
		callback.BUY_FAILED(pid, quantity, hubUid, orderKey, error);
	}

	public void iapBuyFinish() {
	}
}
