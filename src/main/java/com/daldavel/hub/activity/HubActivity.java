package com.daldavel.hub.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * A hub page. A page inside a tab starts activities for a result through its tab group
 * (getParent()), which hands the result to onHubActivityResult.
 */
public abstract class HubActivity extends Activity {
	abstract void onHubActivityResult(int requestCode, int resultCode, Intent data);

	/** The navigation bar's back button (android:onClick in the layouts). */
	public void clickNavigationBack(View view) {
		onBackPressed();
	}
}
