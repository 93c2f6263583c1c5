/*
 * On a dialog button, clears the check of the radio group on the activity held by the age
 * listener, so no option stays selected.
 */
package com.daldavel.hub.activity;

import android.content.DialogInterface;

class ClearRadioCheckListener implements DialogInterface.OnClickListener {
	final AgeCheckedChangeListener holder;

	ClearRadioCheckListener(AgeCheckedChangeListener holder) {
		this.holder = holder;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.holder.activity.radioGroup.clearCheck();
	}
}
