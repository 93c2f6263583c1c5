package com.daldavel.hub.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.daldavel.hub.api.CSHub;
import com.daldavel.hub.api.async.AsyncFriendProfile;
import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.httpclient.HttpClient;
import com.daldavel.hub.internal.CSHubInternal;
import com.daldavel.hub.internal.UIAssistance;
import com.daldavel.hub.rosemary.RosemaryWSAccount;
import com.daldavel.hub.util.Util;

import java.io.IOException;
import java.util.HashMap;

/**
 * A profile: nickname, public and private avatar, friends and games. It is the logged-in user's
 * own (the My Info tab), whose avatars can be changed: from the camera, the gallery, the server's
 * public avatars (public) or the public one (private); or another user's (the extra "uid", with
 * "pubavatar" and "privavatar"). Logged out, it opens the login first.
 */
public class ActivityMyInfo extends HubActivity {
	static int listRowHeight;

	ImageView privateAvatarImageView, publicAvatarImageView;
	TextView nicknameTextView;
	ListView gameListView, friendListView;
	ViewAnimator friendCountFlipper, platformCountFlipper;
	ProfileGamesListViewAdapter gameListAdapter;
	ProfileFriendsListViewAdapter friendListAdapter;
	private String uid;
	private boolean own;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Resource.R("R.layout.hub_activity_myinfo"));
		listRowHeight = (int) (60 * getResources().getDisplayMetrics().density);
		nicknameTextView = (TextView) findViewById(Resource.R("R.id.myinfo_nickname"));
		publicAvatarImageView = (ImageView) findViewById(Resource.R("R.id.myinfo_publicAvatar"));
		privateAvatarImageView = (ImageView) findViewById(Resource.R("R.id.myinfo_privateAvatar"));
		friendCountFlipper = (ViewAnimator) findViewById(Resource.R("R.id.myinfo_friendCount"));
		platformCountFlipper = (ViewAnimator) findViewById(Resource.R("R.id.myinfo_platformCount"));
		friendListView = (ListView) findViewById(Resource.R("R.id.myinfo_friendList"));
		gameListView = (ListView) findViewById(Resource.R("R.id.myinfo_gameList"));
		friendListAdapter = new ProfileFriendsListViewAdapter(this);
		gameListAdapter = new ProfileGamesListViewAdapter(this);
		friendListView.setAdapter(friendListAdapter);
		gameListView.setAdapter(gameListAdapter);
		if (!CSHub.isUserLoggedIn())
			nicknameTextView.post(new Runnable() {
				public void run() {
					((TabGroupActivity) getParent()).startChildActivity("ActivityLogin", new Intent(getParent(), ActivityLogin.class));
				}
			});
	}

	/** Loads the profile once a user is logged in. */
	@Override
	protected void onResume() {
		super.onResume();
		if (uid != null || !CSHub.isUserLoggedIn())
			return;
		CurrentUser user = CSHubInternal.getInstance().getCurrentUser();
		uid = getIntent().hasExtra("uid") ? getIntent().getStringExtra("uid") : user.uid;
		own = uid.equals(user.uid);
		findViewById(Resource.R("R.id.myinfo_settings")).setVisibility(own ? View.VISIBLE : View.GONE);
		loadAvatar(publicAvatarImageView, own ? user.pubavatar : getIntent().getStringExtra("pubavatar"));
		loadAvatar(privateAvatarImageView, own ? user.privavatar : getIntent().getStringExtra("privavatar"));
		new AsyncFriendProfile(this, new FriendProfileCallback(this)).request(user, uid, 0, 0);
	}

	@Override
	protected void onDestroy() {
		friendListAdapter.destroy();
		gameListAdapter.destroy();
		super.onDestroy();
	}

	private void loadAvatar(final ImageView view, final String url) {
		new Thread(new Runnable() {
			public void run() {
				final Bitmap avatar = HttpClient.getRosemaryHttp().getCachedBitmap(url);
				if (avatar != null)
					runOnUiThread(new Runnable() {
						public void run() {
							view.setImageBitmap(Util.setRoundedCornerBitmap(avatar, 11.0F, 2));
						}
					});
			}
		}).start();
	}

	/** The settings button (android:onClick): the account page. */
	public void clickSettings(View view) {
		((TabGroupActivity) getParent()).startChildActivity("ActivityMyInfoEx", new Intent(getParent(), ActivityMyInfoEx.class));
	}

	/** The public avatar (android:onClick): camera, gallery or a public avatar; another's is shown large. */
	public void clickPublicAvatar(View view) {
		if (own)
			showAvatarMenu("R.string.HUB_MYINFO_AVATAR_PUBLIC_LIST", new MyInfoPublicAvatarDialogListener(this));
		else
			openPage(ActivityImageViewer.class, new Intent().putExtra("url", getIntent().getStringExtra("pubavatar")));
	}

	/** The private avatar (android:onClick): camera, gallery or the public avatar; another's is shown large. */
	public void clickPrivateAvatar(View view) {
		if (own)
			showAvatarMenu("R.string.HUB_MYINFO_AVATAR_USE_PUBLIC", new MyInfoPrivateAvatarDialogListener(this));
		else
			openPage(ActivityImageViewer.class, new Intent().putExtra("url", getIntent().getStringExtra("privavatar")));
	}

	private void showAvatarMenu(String thirdItem, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(this).setItems(new String[] {
				getString(Resource.R("R.string.HUB_MYINFO_AVATAR_CAMERA")),
				getString(Resource.R("R.string.HUB_MYINFO_AVATAR_GALLERY")),
				getString(Resource.R(thirdItem)) }, listener).show();
	}

	/** Takes a picture for the avatar; requestCode tells which one it is for. */
	static void openCamera(ActivityMyInfo activity, int requestCode) {
		activity.getParent().startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
	}

	/** Picks a picture from the gallery for the avatar; requestCode tells which one it is for. */
	static void openGallery(ActivityMyInfo activity, int requestCode) {
		activity.getParent().startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), requestCode);
	}

	/** A picture taken (2, 5) or picked (3, 6) is uploaded as the private (2, 3) or public (5, 6) avatar. */
	@Override
	void onHubActivityResult(int requestCode, int resultCode, Intent data) {
		boolean toPrivate = requestCode == 2 || requestCode == 3;
		if (resultCode != RESULT_OK || data == null || !toPrivate && requestCode != 5 && requestCode != 6)
			return;
		Bitmap picture;
		try {
			picture = data.getData() != null ? MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData())
					: (Bitmap) data.getExtras().get("data");
		} catch (IOException e) {
			picture = null;
		}
		if (picture == null)
			return;
		showProgress();
		new Thread(toPrivate ? new AvatarImageUploadTask(this, picture) : new PublicAvatarUploadTask(this, picture)).start();
	}

	/** Uses the public avatar as the private one too. */
	void handlePrivateAvatarOption() {
		showProgress();
		new Thread(new PrivateAvatarUploadTask(this)).start();
	}

	/** Lists the server's public avatars; the one chosen becomes the user's public avatar. */
	void handlePublicAvatarOption() {
		choosePublicAvatar();
	}

	@Override
	void onPublicAvatarChosen(final String url) {
		showProgress();
		new Thread(new Runnable() {
			public void run() {
				final CurrentUser user = CSHubInternal.getInstance().getCurrentUser();
				final HashMap map = new RosemaryWSAccount().publicAvatarModify(user, url);
				final Bitmap avatar = HttpClient.getRosemaryHttp().getCachedBitmap(url);
				runOnUiThread(new Runnable() {
					public void run() {
						UIAssistance.dismissProgressDialog();
						if ("100".equals(map.get("result")) && avatar != null) {
							user.pubavatar = url;
							user.bmp_pubavatar = avatar;
							onPublicAvatarChanged();
						} else {
							UIAssistance.showToast(getApplicationContext(), getString(Resource.R("R.string.HUB_ERRORMSG_NETWORK_OFFLINE")));
						}
					}
				});
			}
		}).start();
	}

	/** Shows the user's new public avatar. */
	void onPublicAvatarChanged() {
		publicAvatarImageView.setImageBitmap(Util.setRoundedCornerBitmap(
				CSHubInternal.getInstance().getCurrentUser().getPubavatarBitmap(), 11.0F, 2));
	}
}
