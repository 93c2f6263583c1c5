/*
 * Builds a welcome toast from a layout looked up by name, filling in the nickname and, when given,
 * the avatar.
 */
package com.daldavel.hub.api.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.internal.CSHubInternal;

/**
 * Notices the hub shows over the game.
 */
public class Notification {
	/** A welcome notice with the user's nickname and avatar, on the game's screen. */
	public static void playWelcome(String nickname, Bitmap avatar) {
		Activity activity = CSHubInternal.getInstance().getMainActivity();
		// Resource.R finds these by name, so the game's package must contain the layout, both ids
		// and the string; a null root leaves the view unattached.
		View view = activity.getLayoutInflater().inflate(Resource.R("R.layout.hub_notification_welcome"), null);
		((TextView) view.findViewById(Resource.R("R.id.notification_text")))
				.setText(activity.getString(Resource.R("R.string.HUB_NOTIFICATION_WELCOME"), nickname));
		if (avatar != null)
			((ImageView) view.findViewById(Resource.R("R.id.notification_avatar"))).setImageBitmap(avatar);
		// Shown for the long duration over whatever screen is up.
		Toast toast = new Toast(activity);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}
}
