/*
 * Shows the account page: onCreate starts a background fetch of the avatar while the loading
 * indicator runs, and onResume fills in the nickname, email and gender of the current user. The
 * gender row pushes the gender editor onto the tab, and logout starts the indicator and hands the
 * result to LogoutCallback.
 */
package com.daldavel.hub.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldavel.hub.api.async.AsyncLogout;
import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.api.ui.LoadingIndicator;
import com.daldavel.hub.internal.CSHubInternal;

/**
 * The account page: the logged-in user's avatar, nickname, email and gender (edited on its own
 * page), and the logout, which closes the hub.
 */
public class ActivityMyInfoEx extends HubActivity {
	ImageView avatarImageView;
	LoadingIndicator loadingIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Resource.R("R.layout.hub_activity_myinfo_ex"));
		avatarImageView = (ImageView) findViewById(Resource.R("R.id.myinfoex_avatar"));
		loadingIndicator = (LoadingIndicator) findViewById(Resource.R("R.id.myinfoex_loading"));
		// The avatar download runs off the UI thread and posts its start, rounded-image and stop
		// steps back to the UI thread.
		new Thread(new AvatarViewHolder(this)).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The text is refilled on every resume, so a gender changed on the editor page shows on
		// return. With no logged-in user the text views keep what they had.
		CurrentUser user = CSHubInternal.getInstance().getCurrentUser();
		if (user == null)
			return;
		((TextView) findViewById(Resource.R("R.id.myinfoex_nickname"))).setText(user.nickname);
		((TextView) findViewById(Resource.R("R.id.myinfoex_email"))).setText(user.email);
		((TextView) findViewById(Resource.R("R.id.myinfoex_gender"))).setText(getString(ActivityAccountEditGender.genderText(user.gender)));
	}

	/** The gender row (android:onClick). */
	public void clickGender(View view) {
		((TabGroupActivity) getParent()).startChildActivity("ActivityAccountEditGender", new Intent(getParent(), ActivityAccountEditGender.class));
	}

	/** The logout button (android:onClick). */
	public void clickLogout(View view) {
		// The button is disabled first, so a second tap cannot start another logout while this one
		// runs.
		view.setEnabled(false);
		runOnUiThread(new StartAnimationRunnable(this));
		new AsyncLogout(this, new LogoutCallback(this, this)).request();
	}
}
