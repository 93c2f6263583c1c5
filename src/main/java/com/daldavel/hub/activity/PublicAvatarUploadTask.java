/*
 * Uploads a picked bitmap as the public avatar off the UI thread. It then posts the reply, the
 * original bitmap and a 100 by 100 copy to PublicAvatarUploadResult.
 */
package com.daldavel.hub.activity;

import android.graphics.Bitmap;

import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.internal.CSHubInternal;
import com.daldavel.hub.rosemary.RosemaryWSAccount;
import com.daldavel.hub.util.Util;

import java.util.HashMap;

class PublicAvatarUploadTask implements Runnable {
	private final Bitmap source;
	final ActivityMyInfo activity;

	PublicAvatarUploadTask(ActivityMyInfo activity, Bitmap source) {
		this.activity = activity;
		this.source = source;
	}

	@Override
	public void run() {
		byte[] byteImageArr = Util.getByteArrFromBitmap(source);
		Bitmap scaledBitmap = Bitmap
				.createScaledBitmap(source, 100, 100, true);
		// the full-size image is uploaded; the scaled copy is kept locally
		byteImageArr = Util.getByteArrFromBitmap(source);
		String base64String = new String(Util.encodeBase64(byteImageArr));
		// The hash covers the raw image bytes rather than the Base64 text.
		String hashStr = Util.getMD5Hash(byteImageArr);
		CurrentUser user = CSHubInternal.getInstance().getCurrentUser();
		RosemaryWSAccount wsAcc = new RosemaryWSAccount();
		// Uses the same server call as the private upload, told apart by the kind "public".
		HashMap map = wsAcc.privateAvatarModify(user, "public", base64String,
				hashStr);
		this.activity.runOnUiThread(new PublicAvatarUploadResult(this, map,
				this.source, user, scaledBitmap));
	}
}
