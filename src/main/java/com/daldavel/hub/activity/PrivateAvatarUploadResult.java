/*
 * Shows, on the UI thread, the outcome of setting the private avatar from the public one. Code
 * "100" copies the public avatar's bitmap into the private view and the user, and "240" shows a
 * specific message. Anything else, including a missing code, shows the network error.
 */
package com.daldavel.hub.activity;

import android.graphics.drawable.BitmapDrawable;

import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.internal.UIAssistance;
import com.daldavel.hub.util.Util;

import java.util.HashMap;

class PrivateAvatarUploadResult implements Runnable {
	final PrivateAvatarUploadTask uploadTask;
	private final HashMap result;
	private final CurrentUser user;

	PrivateAvatarUploadResult(PrivateAvatarUploadTask uploadTask,
			HashMap result, CurrentUser user) {
		this.uploadTask = uploadTask;
		this.result = result;
		this.user = user;
	}

	@Override
	public void run() {
		if (this.result.containsKey("result")) {
			if (((String) this.result.get("result")).equals("100")) {
				// Reads the bitmap currently shown as the public avatar; the view must hold a
				// BitmapDrawable, or the cast fails.
				BitmapDrawable bd = (BitmapDrawable) uploadTask.activity.publicAvatarImageView
						.getDrawable();
				uploadTask.activity.privateAvatarImageView
						.setImageBitmap(Util.setRoundedCornerBitmap(
								bd.getBitmap(), 11.0F, 2));
				this.user.privavatar = ((String) this.result
						.get("privavatar"));
				// The user keeps the unrounded bitmap, while the view shows the rounded copy.
				this.user.bmp_privavatar = bd.getBitmap();
			} else if (((String) this.result.get("result")).equals("240")) {
				UIAssistance.showToast(uploadTask.activity
						.getApplicationContext(), uploadTask.activity
						.getResources().getString(
								Resource.R("R.string.HUB_MYINFO_TEXT_NOT_PUBLIC_AVARTAR_URL")));
			} else {
				UIAssistance.showToast(uploadTask.activity
						.getApplicationContext(), uploadTask.activity
						.getResources().getString(
								Resource.R("R.string.HUB_ERRORMSG_NETWORK_OFFLINE")));
			}
		} else {
			UIAssistance.showToast(uploadTask.activity.getApplicationContext(), uploadTask.activity
					.getResources().getString(
							Resource.R("R.string.HUB_ERRORMSG_NETWORK_OFFLINE")));
		}
		// Closes the progress dialog on every path.
		UIAssistance.dismissProgressDialog();
	}
}
