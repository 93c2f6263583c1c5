package com.daldavel.hub.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.daldavel.hub.api.async.AsyncLogin;
import com.daldavel.hub.api.asyncdelegate.AsyncDelegateLogin;
import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.internal.UIAssistance;

/**
 * Login with email (or nickname) and password; a new player signs up from here (ActivityJoin) and
 * is logged in when it is done. A successful login goes back to the page beneath.
 */
public class ActivityLogin extends HubActivity {
	static final int CODE_JOIN = 1;

	private EditText emailEdit;
	private EditText passwordEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Resource.R("R.layout.hub_activity_login"));
		emailEdit = (EditText) findViewById(Resource.R("R.id.editText_email"));
		passwordEdit = (EditText) findViewById(Resource.R("R.id.editText_password"));
	}

	/** The login button (android:onClick). */
	public void clickBtnLogin(View view) {
		login(emailEdit.getText().toString().trim(), passwordEdit.getText().toString());
	}

	/** The sign-up button (android:onClick): the tab group takes the result. */
	public void clickBtnJoin(View view) {
		getParent().startActivityForResult(new Intent(this, ActivityJoin.class), CODE_JOIN);
	}

	/** After a sign-up, logs in with the new account. */
	@Override
	void onHubActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CODE_JOIN && resultCode == RESULT_OK && HubConstant.joinTempEmail != null) {
			emailEdit.setText(HubConstant.joinTempEmail);
			login(HubConstant.joinTempEmail, HubConstant.joinTempPassword);
		}
	}

	private void login(String id, String password) {
		showProgress();
		new AsyncLogin(this, new AsyncDelegateLogin() {
			public void onSuccess(CurrentUser user) {
				runOnUiThread(new Runnable() {
					public void run() {
						UIAssistance.dismissProgressDialog();
						finish();
					}
				});
			}

			public void onFail(Object tag, String code, final String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						UIAssistance.dismissProgressDialog();
						UIAssistance.showToast(getApplicationContext(), message);
					}
				});
			}
		}).request(id, password);
	}
}
