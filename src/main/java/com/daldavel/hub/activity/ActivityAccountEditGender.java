package com.daldavel.hub.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.internal.CSHubInternal;
import com.daldavel.hub.internal.UIAssistance;
import com.daldavel.hub.rosemary.RosemaryWSAccount;

import java.util.HashMap;

/**
 * Edits the logged-in user's gender ("M", "F" or "U" for not set) and saves it with
 * setAccountInfoModify.
 */
public class ActivityAccountEditGender extends HubActivity {
	String gender;
	TextView genderTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Resource.R("R.layout.hub_activity_account_edit_gender"));
		genderTextView = (TextView) findViewById(Resource.R("R.id.genderTextView"));
		gender = CSHubInternal.getInstance().getCurrentUser().gender;
		genderTextView.setText(getString(genderText(gender)));
	}

	/** The text for gender ("M", "F", else not telling). */
	static int genderText(String gender) {
		return Resource.R("M".equals(gender) ? "R.string.HUB_ACCOUNTEDIT_GENDER_TEXT_MAN"
				: "F".equals(gender) ? "R.string.HUB_ACCOUNTEDIT_GENDER_TEXT_WOMAN" : "R.string.HUB_ACCOUNTEDIT_GENDER_TEXT_NOT");
	}

	/** The gender row (android:onClick): man, woman or not telling. */
	public void clickGender(View view) {
		new AlertDialog.Builder(this).setItems(new String[] {
				getString(Resource.R("R.string.HUB_ACCOUNTEDIT_GENDER_TEXT_MAN")),
				getString(Resource.R("R.string.HUB_ACCOUNTEDIT_GENDER_TEXT_WOMAN")),
				getString(Resource.R("R.string.HUB_ACCOUNTEDIT_GENDER_TEXT_NOT")) }, new GenderChoiceListener(this)).show();
	}

	/** The save button (android:onClick): back to the page beneath once saved. */
	public void clickBtnSave(View view) {
		final CurrentUser user = CSHubInternal.getInstance().getCurrentUser();
		final String value = gender == null ? "U" : gender;
		showProgress();
		new Thread(new Runnable() {
			public void run() {
				final HashMap map = new RosemaryWSAccount().setAccountInfoModify(user, "gender", value, "NOT");
				runOnUiThread(new Runnable() {
					public void run() {
						UIAssistance.dismissProgressDialog();
						if ("100".equals(map.get("result"))) {
							user.gender = value;
							finish();
						} else {
							UIAssistance.showToast(getApplicationContext(), getString(Resource.R("R.string.HUB_ERRORMSG_NETWORK_OFFLINE")));
						}
					}
				});
			}
		}).start();
	}
}
