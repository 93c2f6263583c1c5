/*
 * Shows the given avatar in the holder activity's image view, rounded with the same arguments,
 * 11.0 and 2, as the avatar upload results.
 */
package com.daldavel.hub.activity;

import android.graphics.Bitmap;

import com.daldavel.hub.util.Util;

class RoundAvatarRunnable implements Runnable {
	final AvatarViewHolder holder;
	private final Bitmap avatar;

	RoundAvatarRunnable(AvatarViewHolder holder, Bitmap avatar) {
		this.holder = holder;
		this.avatar = avatar;
	}

	@Override
	public void run() {
		this.holder.activity.avatarImageView
				.setImageBitmap(Util.setRoundedCornerBitmap(
						this.avatar, 11.0F, 2));
	}
}
