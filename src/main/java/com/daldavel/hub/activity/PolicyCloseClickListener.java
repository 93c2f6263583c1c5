/*
 * Dismisses the terms dialog when one of its buttons is clicked, whichever button the which
 * argument names.
 */
package com.daldavel.hub.activity;

import android.content.DialogInterface;

/**
 * Closes the terms dialog.
 */
class PolicyCloseClickListener implements DialogInterface.OnClickListener {
	final ActivityJoin activity;

	PolicyCloseClickListener(ActivityJoin activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
