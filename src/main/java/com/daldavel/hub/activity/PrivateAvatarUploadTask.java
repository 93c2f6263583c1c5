/*
 * Off the UI thread, asks the server to make the public avatar the private one, then posts the
 * reply to PrivateAvatarUploadResult.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.internal.CSHubInternal;
import com.daldavel.hub.rosemary.RosemaryWSAccount;
import com.daldavel.hub.util.Util;

import java.util.HashMap;

class PrivateAvatarUploadTask implements Runnable {
	final ActivityMyInfo activity;

	PrivateAvatarUploadTask(ActivityMyInfo activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// These are the bytes of the pubavatar string in the platform default charset, not image
		// data.
		byte[] byteImageArr = CSHubInternal.getInstance().getCurrentUser().pubavatar
				.getBytes();
		String base64String = new String(Util.encodeBase64(byteImageArr));
		String hashStr = Util.getMD5Hash(byteImageArr);
		CurrentUser user = CSHubInternal.getInstance().getCurrentUser();
		RosemaryWSAccount wsAcc = new RosemaryWSAccount();
		// "url" is the kind sent, with the Base64 text and the hash of those same bytes.
		HashMap map = wsAcc.privateAvatarModify(user, "url", base64String,
				hashStr);
		this.activity.runOnUiThread(new PrivateAvatarUploadResult(this, map,
				user));
	}
}
