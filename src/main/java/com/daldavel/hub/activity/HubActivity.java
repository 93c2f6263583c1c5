package com.daldavel.hub.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.internal.UIAssistance;
import com.daldavel.hub.rosemary.RosemaryWSAuth;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A hub page, in the hub's theme. A page inside a tab starts activities for a result through its
 * tab group (getParent()), which hands the result to onHubActivityResult.
 */
public abstract class HubActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(Resource.R("R.style.HubTheme"));
		super.onCreate(savedInstanceState);
	}

	void onHubActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** The navigation bar's back button (android:onClick in the layouts). */
	public void clickNavigationBack(View view) {
		onBackPressed();
	}

	/** Pushes page onto this page's tab. */
	void openPage(Class<?> page, Intent intent) {
		((TabGroupActivity) getParent()).startChildActivity(page.getSimpleName(), intent.setClass(getParent(), page));
	}

	/** The hub's progress dialog while a server call runs. */
	void showProgress() {
		UIAssistance.showProgressDialog(ProgressDialog.show(this, "", getString(Resource.R("R.string.HUB_NETWORK_LOADING")), true, false));
	}

	/** Lists the server's public avatars; the url of the one chosen goes to onPublicAvatarChosen. */
	void choosePublicAvatar() {
		new Thread(new Runnable() {
			public void run() {
				HashMap map = new RosemaryWSAuth().getPublicAvatarList();
				final ArrayList<String> urls = new ArrayList<String>();
				if (map.containsKey("keys"))
					for (Object key : (ArrayList) map.get("keys"))
						urls.addAll((ArrayList) map.get(key));
				runOnUiThread(new Runnable() {
					public void run() {
						showPublicAvatars(urls);
					}
				});
			}
		}).start();
	}

	private void showPublicAvatars(final ArrayList<String> urls) {
		if (urls.isEmpty()) {
			UIAssistance.showToast(getApplicationContext(), getString(Resource.R("R.string.HUB_ERRORMSG_NETWORK_OFFLINE")));
			return;
		}
		String[] names = new String[urls.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = getString(Resource.R("R.string.HUB_AVATAR_ITEM"), i + 1);
		new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				onPublicAvatarChosen(urls.get(which));
			}
		}).show();
	}

	void onPublicAvatarChosen(String url) {
	}
}
