/*
 * Uploads a picked bitmap as the user's private avatar off the UI thread. It then hands the server
 * reply to AvatarImageUploadResult through runOnUiThread.
 */
package com.daldavel.hub.activity;

import android.graphics.Bitmap;

import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.internal.CSHubInternal;
import com.daldavel.hub.rosemary.RosemaryWSAccount;
import com.daldavel.hub.util.Util;

import java.util.HashMap;

class AvatarImageUploadTask implements Runnable {
	private final Bitmap source;
	final ActivityMyInfo activity;

	AvatarImageUploadTask(ActivityMyInfo activity, Bitmap source) {
		this.activity = activity;
		this.source = source;
	}

	@Override
	public void run() {
		byte[] byteImageArr = Util.getByteArrFromBitmap(source);
		// A 100 by 100 copy, scaled with filtering, is what the user object keeps after a
		// successful upload.
		Bitmap scaledBitmap = Bitmap
				.createScaledBitmap(source, 100, 100, true);
		// the full-size image is uploaded; the scaled copy is kept locally
		byteImageArr = Util.getByteArrFromBitmap(source);
		String base64String = new String(Util.encodeBase64(byteImageArr));
		// The hash is taken over the raw image bytes, not over the Base64 text.
		String hashStr = Util.getMD5Hash(byteImageArr);
		CurrentUser user = CSHubInternal.getInstance().getCurrentUser();
		RosemaryWSAccount wsAcc = new RosemaryWSAccount();
		// Sends "image" as the kind, together with the Base64 payload and its hash.
		HashMap map = wsAcc.privateAvatarModify(user, "image", base64String,
				hashStr);
		this.activity.runOnUiThread(new AvatarImageUploadResult(this, map,
				source, user, scaledBitmap));
	}
}
