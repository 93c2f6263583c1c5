/*
 * Routes the public avatar dialog choice: camera with request code 5, gallery with 6, or the
 * activity's option handler. These codes differ from the private listener's 2 and 3.
 */
package com.daldavel.hub.activity;

import android.content.DialogInterface;

class MyInfoPublicAvatarDialogListener implements DialogInterface.OnClickListener {
	final ActivityMyInfo activity;

	MyInfoPublicAvatarDialogListener(ActivityMyInfo activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		switch (which) {
		case 0:
			ActivityMyInfo.openCamera(this.activity, 5);
			break;
		case 1:
			ActivityMyInfo.openGallery(this.activity, 6);
			break;
		case 2:
			this.activity.handlePublicAvatarOption();
			break;
		default:
		}
	}
}
