/*
 * Pushes one user's avatar into the hub framework, then raises a login-avatar-download event for
 * it. The bitmap is taken from the Rosemary HTTP cache by URL and handed over as bytes. Any
 * exception in that step is swallowed, so the event is always raised. The event carries "0", the
 * user id, a public flag and the avatar key, tagged with callbackId.
 */
package com.daldavel.hub.activity;

import android.graphics.Bitmap;

import com.daldavel.hub.api.CSHubType;
import com.daldavel.hub.httpclient.HttpClient;
import com.daldavel.hub.httpclient.RosemaryHttp;
import com.daldavel.hub.jni.HubParamFactory;
import com.daldavel.hub.util.Util;

/* Runnable */
class AvatarDownloadRunnable implements Runnable {
	private final String 	avatarUrl;
	private final String 	userId;
	private final String 	avatarType;
	private final String 	avatarKey;
	private final int 		callbackId;
	
	AvatarDownloadRunnable(
			final String avatarUrl, 
			final String userId, 
			final String avatarType, 
			final String userKey, 
			final int callbackId)
	{
		this.avatarUrl 	= avatarUrl;
		this.userId 	= userId;
		this.avatarType = avatarType;
		this.avatarKey 	= userKey;
		this.callbackId = callbackId;
	}

	@Override
	public void run() {
		RosemaryHttp rHttp = HttpClient.getRosemaryHttp();

		/* Add Bitmap to HubFramework */
		try {
			Bitmap bitmap = rHttp.getCachedBitmap(avatarUrl);

			byte[] imgByte  = Util.getByteArrFromBitmap(bitmap);
			byte[] byteNull = new byte[0];

			// The byte conversion can give null. A zero-length array is sent in its place, so
			// callHubAddUserAvatar always receives an array.
			if (imgByte == null) {
				HubConstant.callHubAddUserAvatar(
						this.userId, 
						this.avatarType,
						byteNull);
			} else {
				HubConstant.callHubAddUserAvatar(
						this.userId, 
						this.avatarType,
						imgByte);
			}
		} catch (Exception e) {
		}

		// Add Callback Event to HubFramework
		CSHubType.HubUserAvatarType	avatarTypeEnum = CSHubType.HubUserAvatarType.HubUserAvatarType_Public;
		// Compares avatarType with each enum constant's name. An unknown name or a null keeps the
		// Public default; for example "HubUserAvatarType_Private" selects Private.
		for (int i = 0; i < CSHubType.HubUserAvatarType.values().length; ++i) {
			if (CSHubType.HubUserAvatarType.values()[i].name().equals(avatarType)) {
				avatarTypeEnum = CSHubType.HubUserAvatarType.values()[i];
			}
		}

		HubParamFactory factory = new HubParamFactory();
		factory.AddParamType(HubParamFactory.ParamType.HubParamAvatar);
		factory.AddParam(String.valueOf("0"));
		factory.AddParam(String.valueOf(this.userId));
		// The flag is 0 only for Private and 1 for every other type, including the Public
		// fallback.
		if (avatarTypeEnum == CSHubType.HubUserAvatarType.HubUserAvatarType_Private) {
			factory.AddParam(String.valueOf(0));
		} else {
			factory.AddParam(String.valueOf(1));
		}
		factory.AddParam(this.avatarKey);

		HubConstant.HubEventCallback(CSHubType.HubEventType.HubEventType_LoginAvatarDownload, factory, this.callbackId);
	}
}
