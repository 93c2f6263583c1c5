/*
 * Stores the gender picked in a dialog as "M", "F" or "U" and shows the matching label text.
 */
package com.daldavel.hub.activity;

import android.content.DialogInterface;

import com.daldavel.hub.api.resource.Resource;

class GenderChoiceListener implements DialogInterface.OnClickListener {
	final ActivityAccountEditGender activity;
	
	GenderChoiceListener(ActivityAccountEditGender activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		// Rows 0, 1 and 2 map to M, F and U; any other row keeps the previous value.
		switch (which) {
		case 0:
			this.activity.gender = "M";
			break;
		case 1:
			this.activity.gender = "F";
			break;
		case 2:
			this.activity.gender = "U";
			break;
		}
		// Null and "U" share the not-specified label, so a gender that was never set still shows
		// text.
		if ((this.activity.gender == null)
				|| (this.activity.gender.equals("U")))
			this.activity.genderTextView.setText(this.activity
					.getString(Resource.R("R.string.HUB_ACCOUNTEDIT_GENDER_TEXT_NOT")));
		else if (this.activity.gender.equals("M"))
			this.activity.genderTextView.setText(this.activity
					.getString(Resource.R("R.string.HUB_ACCOUNTEDIT_GENDER_TEXT_MAN")));
		else if (this.activity.gender.equals("F"))
			this.activity.genderTextView.setText(this.activity
					.getString(Resource.R("R.string.HUB_ACCOUNTEDIT_GENDER_TEXT_WOMAN")));
	}
}
