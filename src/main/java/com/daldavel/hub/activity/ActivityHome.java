/*
 * Shows a welcome with the logged-in user's nickname, or a logged-out message with a login button,
 * refreshed on every resume so that a finished login updates it. When the tab opens logged out,
 * onCreate queues the login through the parent tab group.
 */
package com.daldavel.hub.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daldavel.hub.api.CSHub;
import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.internal.CSHubInternal;

/**
 * The hub's first tab: greets the logged-in user, or offers the login (opened at once when the
 * hub opens logged out).
 */
public class ActivityHome extends HubActivity {
	private TextView welcomeText;
	private View loginButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Resource.R("R.layout.hub_activity_home"));
		welcomeText = (TextView) findViewById(Resource.R("R.id.home_welcome"));
		loginButton = findViewById(Resource.R("R.id.home_login"));
		if (!CSHub.isUserLoggedIn())
			welcomeText.post(new HomeLoginLaunchRunnable(this, (TabGroupActivity) getParent()));
	}

	@Override
	protected void onResume() {
		super.onResume();
		boolean loggedIn = CSHub.isUserLoggedIn();
		// Set on every resume rather than once, since the user may have logged in or out while
		// away.
		welcomeText.setText(loggedIn
				? getString(Resource.R("R.string.HUB_HOME_WELCOME"), CSHubInternal.getInstance().getCurrentUser().nickname)
				: getString(Resource.R("R.string.HUB_HOME_LOGGED_OUT")));
		loginButton.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
	}

	/** The login button (android:onClick). */
	public void clickLogin(View view) {
		view.post(new HomeLoginRunnable(this, (TabGroupActivity) getParent()));
	}
}
