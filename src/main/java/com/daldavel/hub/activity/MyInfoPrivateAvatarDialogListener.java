/*
 * Routes the private avatar dialog choice: row 0 opens the camera with request code 2, row 1 opens
 * the gallery with code 3, and row 2 calls the activity's option handler. Other rows do nothing.
 */
package com.daldavel.hub.activity;

import android.content.DialogInterface;

class MyInfoPrivateAvatarDialogListener implements DialogInterface.OnClickListener {
	final ActivityMyInfo activity;

	MyInfoPrivateAvatarDialogListener(ActivityMyInfo activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		switch (which) {
		case 0:
			ActivityMyInfo.openCamera(this.activity, 2);
			break;
		case 1:
			ActivityMyInfo.openGallery(this.activity, 3);
			break;
		case 2:
			this.activity.handlePrivateAvatarOption();
			break;
		default:
		}
	}
}
