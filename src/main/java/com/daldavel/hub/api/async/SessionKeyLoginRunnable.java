/*
 * Logs a user in with a stored session key and device id on a background thread, reporting through
 * the callback of a shared AsyncSessionKeyLogin. The CurrentUser is created before the request,
 * its constructor chosen by comparing userId with the TempUser unique id, and filled from the
 * response only on success. Success fires two avatar-download events, starts the friend-list
 * thread, registers the user with CSHubInternal and calls onSuccess; failure derives a code and
 * message and calls onFail.
 */
package com.daldavel.hub.api.async;

import android.graphics.drawable.BitmapDrawable;

import com.daldavel.hub.activity.HubConstant;
import com.daldavel.hub.api.CSHubType;
import com.daldavel.hub.api.resource.CountryFlag;
import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.TempUser;
import com.daldavel.hub.internal.CSHubInternal;
import com.daldavel.hub.jni.HubParamFactory;
import com.daldavel.hub.rosemary.RosemaryWSAuth;
import com.daldavel.hub.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

class SessionKeyLoginRunnable implements Runnable {

	final AsyncSessionKeyLogin login;
	private final String userId, sessionKey, deviceId;

	SessionKeyLoginRunnable(AsyncSessionKeyLogin callback, String id, String sessionKey, String deviceId) {
		this.login = callback;
		userId = id;
		this.sessionKey = sessionKey;
		this.deviceId = deviceId;
	}

	@Override
	public void run() {
		CurrentUser newCurrentUser;
		String uniqueUserId = TempUser.getInstance().getUniqueUserId();
		// A null unique id or a different userId selects new CurrentUser(); only an exact match
		// uses the constructor taking true.
		if (uniqueUserId == null || !userId.equals(uniqueUserId)) {
			newCurrentUser = new CurrentUser();
		} else {
			newCurrentUser = new CurrentUser(true);
		}
		// Only a result of "100" counts as success; on failure the user object built above is
		// simply not used.
		HashMap<String, String> loginResult = new RosemaryWSAuth().setLoginWithSessionKey(userId, deviceId, sessionKey);
		if (loginResult.containsKey("result") && loginResult.get("result").equals("100")) { // success
			newCurrentUser.uid = loginResult.get("uid");
			newCurrentUser.did = loginResult.get("did");
			newCurrentUser.sessionkey = loginResult.get("sessionkey");
			newCurrentUser.email = loginResult.get("email");
			newCurrentUser.nickname = loginResult.get("nickname");
			newCurrentUser.phonenumber = loginResult.get("phonenumber");
			newCurrentUser.countryCode = loginResult.get("country").toUpperCase();
			newCurrentUser.countryName = CountryFlag.getInstance().getCountryNameWithCountry2Code(
					newCurrentUser.countryCode);
			BitmapDrawable bmpDrawable = CountryFlag.getInstance().getDrawableWithCountry2Code(
					newCurrentUser.countryCode);
			// Falls back to the US flag so bmp_flag is still set for an unknown country code;
			// countryName keeps whatever the lookup returned.
			if (bmpDrawable == null)
				bmpDrawable = CountryFlag.getInstance().getDrawableWithCountry2Code("US");
			newCurrentUser.bmp_flag = bmpDrawable.getBitmap();
			newCurrentUser.birthday = loginResult.get("birthday");
			newCurrentUser.gender = loginResult.get("gender");
			newCurrentUser.bloodtype = loginResult.get("bloodtype");
			newCurrentUser.pubavatar = loginResult.get("pubavatar");
			newCurrentUser.privavatar = loginResult.get("privavatar");
			newCurrentUser.comment = loginResult.get("comment");
			newCurrentUser.auth = loginResult.get("auth");
			newCurrentUser.setAvatarBitmapFromServer();

			// Two LoginAvatarDownload events share the user hashCode, uid and 100px size and
			// differ only in the third parameter, 1 here and 0 in the second.
			HubParamFactory hubParamFactory = new HubParamFactory();
			hubParamFactory.AddParamType(HubParamFactory.ParamType.HubParamAvatar);
			hubParamFactory.AddParam(String.valueOf(newCurrentUser.hashCode()));
			hubParamFactory.AddParam(String.valueOf(newCurrentUser.uid));
			hubParamFactory.AddParam(String.valueOf(1));
			hubParamFactory.AddParam(CSHubType.HubUserAvatarSize.HubUserAvatarSize_100px.name());

			HubConstant.HubEventCallback(CSHubType.HubEventType.HubEventType_LoginAvatarDownload,
					hubParamFactory);

			HubParamFactory hubParamFactory2 = new HubParamFactory();
			hubParamFactory2.AddParamType(HubParamFactory.ParamType.HubParamAvatar);
			hubParamFactory2.AddParam(String.valueOf(newCurrentUser.hashCode()));
			hubParamFactory2.AddParam(String.valueOf(newCurrentUser.uid));
			hubParamFactory2.AddParam(String.valueOf(0));
			hubParamFactory2.AddParam(CSHubType.HubUserAvatarSize.HubUserAvatarSize_100px.name());

			HubConstant.HubEventCallback(CSHubType.HubEventType.HubEventType_LoginAvatarDownload,
					hubParamFactory2);
			
			// Runs concurrently with the steps below, so the FriendList callback may precede or
			// follow onSuccess.
			new Thread(new SessionKeyFriendsLoader(this, newCurrentUser)).start();

			CSHubInternal.getInstance().loginUser(newCurrentUser);
			login.callback.onSuccess(newCurrentUser);

		} else { // fail
			String result = "";
			String resultMsg = "";

			// resultmsg has the form "code|message"; the message part is passed on
			if (loginResult.containsKey("result") || loginResult.containsKey("resultmsg")) {
				// If only resultmsg is present, result is null since the map holds no result
				// entry.
				result = loginResult.get("result");
				try {
					// The message is the second token of resultmsg, so "a|b" gives "b"; a null
					// value or missing separator throws, and resultMsg then stays empty.
					ArrayList<String> resMessage = Util.stringToArrayListByToken(
							loginResult.get("resultmsg"), "|");
					resultMsg = resMessage.get(1);
				} catch (Exception e) {

				}
			} else if (loginResult.containsKey("errorcode") || loginResult.containsKey("errormsg")) {
				result = loginResult.get("errorcode");
				resultMsg = loginResult.get("errormsg");
			}
			// With neither key pair present, both result and resultMsg are sent as empty strings.
			login.callback.onFail(loginResult, result, resultMsg);
		}
	}
}
