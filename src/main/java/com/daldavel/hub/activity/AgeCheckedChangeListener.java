package com.daldavel.hub.activity;

import android.app.AlertDialog;
import android.widget.CompoundButton;

import com.daldavel.hub.api.resource.Resource;

/**
 * Choosing the under-age answer tells that such players cannot sign up; closing the notice clears
 * the age choice.
 */
class AgeCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	final ActivityJoin activity;

	AgeCheckedChangeListener(ActivityJoin activity) {
		this.activity = activity;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!isChecked)
			return;
		new AlertDialog.Builder(this.activity)
				.setMessage(this.activity.getString(Resource.R("R.string.HUB_JOIN_MODAL_AGE_UNDER")))
				.setPositiveButton(this.activity.getString(Resource.R("R.string.HUB_JOIN_MODAL_POLICY_CLOSE")), new ClearRadioCheckListener(this))
				.setCancelable(false)
				.show();
	}
}
