package com.daldavel.hub.activity;

import android.content.DialogInterface;

/**
 * Declining the sign-up confirmation closes it; the form stays as filled.
 */
class JoinConfirmCancelListener implements DialogInterface.OnClickListener {
	final ActivityJoin.AsyncTaskForCheckJoin task;

	JoinConfirmCancelListener(ActivityJoin.AsyncTaskForCheckJoin task) {
		this.task = task;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
