/*
 * When the join-check dialog is cancelled, cancels the running check task with interruption and
 * re-enables the view that started it.
 */
package com.daldavel.hub.activity;

import android.content.DialogInterface;

class JoinCheckCancelListener implements DialogInterface.OnCancelListener {
	final ActivityJoin.AsyncTaskForCheckJoin task;

	JoinCheckCancelListener(ActivityJoin.AsyncTaskForCheckJoin task) {
		this.task = task;
	}

	public void onCancel(DialogInterface dialog) {
		task.activity.checkJoinTask.cancel(true);
		task.view.setEnabled(true);
	}
}
