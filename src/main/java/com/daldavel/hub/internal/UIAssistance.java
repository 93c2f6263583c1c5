package com.daldavel.hub.internal;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * The hub screens' shared progress dialog (one at a time) and toasts.
 */
public class UIAssistance {
	private static ProgressDialog progressDialog;

	/** Keeps dialog as the one shown, closing one still open. */
	public static void showProgressDialog(ProgressDialog dialog) {
		dismissProgressDialog();
		progressDialog = dialog;
	}

	public static void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		progressDialog = null;
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
