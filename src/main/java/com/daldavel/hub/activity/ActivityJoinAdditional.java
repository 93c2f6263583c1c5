/*
 * Collects the extra sign-up details and sends them with setJoinAddInfo on a background thread,
 * keyed by joinInfo[2] and the MD5 hash of joinInfo[1]. The date picker, country list and public
 * avatar list fill the fields through their listeners. The chosen avatar is fetched and shown on
 * its own thread. Both a successful save and the back key go through onBackPressed, which hands
 * the credentials to JoinSaveCredentialsRunnable and finishes with RESULT_OK.
 */
package com.daldavel.hub.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.daldavel.hub.api.resource.CountryFlag;
import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.httpclient.HttpClient;
import com.daldavel.hub.internal.UIAssistance;
import com.daldavel.hub.rosemary.RosemaryWSAuth;
import com.daldavel.hub.util.Util;

import java.util.Calendar;
import java.util.HashMap;

/**
 * The sign-up's second step: birth date, country, phone number and a public avatar, saved with
 * setJoinAddInfo for the account just made (the extra "joinInfo": email, password, nickname, age).
 * Saving or skipping (back) ends the sign-up.
 */
public class ActivityJoinAdditional extends HubActivity {
	/**
	 * The copy of the chosen avatar shown on screen; it is recycled when replaced or when the page
	 * closes.
	 */
	Bitmap bitmap;
	/**
	 * A birthYear of 0 means no date was picked. birthMonth is 1-based, since it goes straight
	 * into the saved date.
	 */
	int birthYear, birthMonth, birthDay;
	String countryCode, countryName;
	private String pubAvatar = "";
	private String[] joinInfo;
	private ImageView avatarImage;
	private final AdditionalRecycleHandler recycleHandler = new AdditionalRecycleHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Resource.R("R.layout.hub_activity_join_additional"));
		joinInfo = getIntent().getStringArrayExtra("joinInfo");
		avatarImage = (ImageView) findViewById(Resource.R("R.id.imageView_publicAvatar"));
	}

	@Override
	protected void onDestroy() {
		if (bitmap != null)
			recycleHandler.sendEmptyMessage(0);
		super.onDestroy();
	}

	/** The birth date field (android:onClick): a date picker. */
	public void clickBirth(View view) {
		Calendar today = Calendar.getInstance();
		// The picker opens on the picked date, or on today if none was picked. Calendar months
		// start at 0, so a birthMonth of 3 opens as 2.
		new DatePickerDialog(this, new BirthDatePickerListener(this), birthYear > 0 ? birthYear : today.get(Calendar.YEAR),
				birthYear > 0 ? birthMonth - 1 : today.get(Calendar.MONTH), birthYear > 0 ? birthDay : today.get(Calendar.DAY_OF_MONTH)).show();
	}

	/** The country field (android:onClick): the countries by name. */
	public void clickRegion(View view) {
		new AlertDialog.Builder(this)
				.setItems(CountryFlag.getInstance().getArrayCountryname_SortedByCountryname(), new CountryPickerListener(this))
				.show();
	}

	/** The avatar (android:onClick): the server's public avatars to choose from. */
	public void clickPublicAvatar(View view) {
		choosePublicAvatar();
	}

	@Override
	void onPublicAvatarChosen(final String url) {
		new Thread(new Runnable() {
			public void run() {
				Bitmap avatar = HttpClient.getRosemaryHttp().getCachedBitmap(url);
				if (avatar == null)
					return;
				// A copy is kept so that recycling this page's bitmap later does not touch the
				// bitmap getCachedBitmap returned.
				final Bitmap copy = avatar.copy(Bitmap.Config.ARGB_8888, false);
				runOnUiThread(new Runnable() {
					public void run() {
						// pubAvatar changes only once the image has loaded; a failed fetch keeps
						// the previous choice.
						pubAvatar = url;
						avatarImage.setImageBitmap(copy);
						if (bitmap != null)
							bitmap.recycle();
						bitmap = copy;
					}
				});
			}
		}).start();
	}

	/** The save button (android:onClick). */
	public void clickBtnSave(View view) {
		showProgress();
		// Year, month and day become eight digits, so 1990, 7, 4 gives "19900704". With no date
		// picked, an empty string is sent.
		final String birthday = birthYear > 0 ? String.format("%04d%02d%02d", birthYear, birthMonth, birthDay) : "";
		final String phone = ((EditText) findViewById(Resource.R("R.id.editText_phonenumber"))).getText().toString().trim();
		new Thread(new Runnable() {
			public void run() {
				final HashMap map = new RosemaryWSAuth().setJoinAddInfo(joinInfo[2], Util.getMD5Hash(joinInfo[1].getBytes()),
						birthday, "U", phone, countryCode == null ? "" : countryCode, pubAvatar);
				runOnUiThread(new Runnable() {
					public void run() {
						UIAssistance.dismissProgressDialog();
						if ("100".equals(map.get("result"))) {
							onBackPressed();
						} else {
							// The toast shows the second "|"-separated part of resultmsg, so "a|b"
							// shows "b".
							String message = map.containsKey("resultmsg")
									? Util.stringToArrayListByToken((String) map.get("resultmsg"), "|").get(1)
									: getString(Resource.R("R.string.HUB_ERRORMSG_NETWORK_OFFLINE"));
							UIAssistance.showToast(getApplicationContext(), message);
						}
					}
				});
			}
		}).start();
	}

	/** Saved or skipped, the sign-up is done. */
	@Override
	public void onBackPressed() {
		// Runs for a successful save too, so the credentials are handed on and the result set
		// however the page is left.
		runOnUiThread(new JoinSaveCredentialsRunnable(this, joinInfo[1], joinInfo[0], joinInfo[2]));
		setResult(RESULT_OK, getIntent());
		finish();
	}
}
