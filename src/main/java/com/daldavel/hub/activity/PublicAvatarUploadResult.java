/*
 * Applies a public avatar upload result on the UI thread. On success it shows the rounded image,
 * stores the returned value and the scaled bitmap on the user, and notifies the activity.
 * Otherwise a network error toast appears.
 */
package com.daldavel.hub.activity;

import android.graphics.Bitmap;

import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.internal.UIAssistance;
import com.daldavel.hub.util.Util;

import java.util.HashMap;

class PublicAvatarUploadResult implements Runnable {
	final PublicAvatarUploadTask uploadTask;
	private final HashMap result;
	private final Bitmap avatar;
	private final CurrentUser user;
	private final Bitmap scaled;

	PublicAvatarUploadResult(PublicAvatarUploadTask uploadTask,
			HashMap result, Bitmap avatar, CurrentUser user, Bitmap scaled) {
		this.uploadTask = uploadTask;
		this.result = result;
		this.avatar = avatar;
		this.user = user;
		this.scaled = scaled;
	}

	@Override
	public void run() {
		// Success needs both a "result" key and the code "100".
		if (this.result.containsKey("result")
				&& ((String) this.result.get("result")).equals("100")) {
			uploadTask.activity.publicAvatarImageView.setImageBitmap(Util.setRoundedCornerBitmap(
					this.avatar, 11.0F, 2));
			this.user.pubavatar = ((String) this.result
					.get("privavatar"));
			this.user.bmp_pubavatar = this.scaled;
			// Called only after the user fields are updated, so the activity sees the new avatar.
			uploadTask.activity.onPublicAvatarChanged();
		} else {
			UIAssistance.showToast(uploadTask.activity.getApplicationContext(), uploadTask.activity
					.getResources().getString(
							Resource.R("R.string.HUB_ERRORMSG_NETWORK_OFFLINE")));
		}
		// Runs on both paths, so the progress dialog always closes.
		UIAssistance.dismissProgressDialog();
	}
}
