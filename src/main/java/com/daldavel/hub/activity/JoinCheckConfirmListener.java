/*
 * On confirm, replaces any running join task with a new one for the same view and parameters, then
 * closes the dialog.
 */
package com.daldavel.hub.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;

class JoinCheckConfirmListener implements DialogInterface.OnClickListener {
	final ActivityJoin.AsyncTaskForCheckJoin task;
	
	JoinCheckConfirmListener(ActivityJoin.AsyncTaskForCheckJoin task) {
		this.task = task;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		// Cancelling first keeps only one join request in flight at a time.
		if ((task.activity.joinTask != null)
				&& (task.activity.joinTask
						.getStatus() == AsyncTask.Status.RUNNING)) {
			task.activity.joinTask.cancel(true);
		}
		// An AsyncTask can execute only once, so each confirm needs a fresh instance.
		task.activity.joinTask = task.activity.new AsyncTaskForJoin(
				task.view);
		task.activity.joinTask.execute(task.params);
		dialog.dismiss();
	}
}
