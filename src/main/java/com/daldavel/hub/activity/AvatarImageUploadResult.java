/*
 * Applies the outcome of a private avatar image upload on the UI thread. If the server result is
 * "100", it shows the rounded avatar and stores the returned value and the scaled bitmap on the
 * user. Otherwise it shows a network error toast.
 */
package com.daldavel.hub.activity;

import android.graphics.Bitmap;

import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.internal.UIAssistance;
import com.daldavel.hub.util.Util;

import java.util.HashMap;

class AvatarImageUploadResult implements Runnable {
	final AvatarImageUploadTask uploadTask;
	private final HashMap result;
	private final Bitmap avatar;
	private final CurrentUser user;
	private final Bitmap scaled;

	AvatarImageUploadResult(AvatarImageUploadTask uploadTask, HashMap result,
			Bitmap avatar, CurrentUser user, Bitmap scaled) {
		this.uploadTask = uploadTask;
		this.result = result;
		this.avatar = avatar;
		this.user = user;
		this.scaled = scaled;
	}

	@Override
	public void run() {
		// A missing "result" key is handled the same way as any failure code.
		if (this.result.containsKey("result")
				&& ((String) this.result.get("result")).equals("100")) {
			uploadTask.activity.privateAvatarImageView
					.setImageBitmap(Util.setRoundedCornerBitmap(
							this.avatar, 11.0F, 2));
			// The user keeps the 100 by 100 copy, while the view shows the rounded full image.
			this.user.privavatar = ((String) this.result
					.get("privavatar"));
			this.user.bmp_privavatar = this.scaled;
		} else {
			UIAssistance.showToast(uploadTask.activity.getApplicationContext(), uploadTask.activity
					.getResources().getString(
							Resource.R("R.string.HUB_ERRORMSG_NETWORK_OFFLINE")));
		}
		// Runs on both paths, so the progress dialog closes whatever the outcome.
		UIAssistance.dismissProgressDialog();
	}
}
