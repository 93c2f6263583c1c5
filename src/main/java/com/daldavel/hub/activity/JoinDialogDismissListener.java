/*
 * Makes the view clickable again whenever the dialog goes away. Cancelling a dialog also dismisses
 * it, so this covers both cases.
 */
package com.daldavel.hub.activity;

import android.content.DialogInterface;
import android.view.View;

class JoinDialogDismissListener implements DialogInterface.OnDismissListener {
	final ActivityJoin activity;
	private final View view;

	JoinDialogDismissListener(ActivityJoin activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	public void onDismiss(DialogInterface dialog) {
		this.view.setClickable(true);
	}
}
