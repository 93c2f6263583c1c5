/*
 * Performs a password login on a background thread and reports through the callback of a shared
 * AsyncLogin, with a caller-supplied flag choosing which CurrentUser constructor builds the
 * logged-in user. On success the user is filled from the response, two avatar-download events are
 * fired, a friend-list thread is started, the user is registered with CSHubInternal and onSuccess
 * is called. On failure a code and message are derived from the response and onFail is called.
 * Both paths then clear the AsyncLogin's context and callback.
 */
package com.daldavel.hub.api.async;

import android.graphics.drawable.BitmapDrawable;

import com.daldavel.hub.activity.HubConstant;
import com.daldavel.hub.api.CSHubType;
import com.daldavel.hub.api.resource.CountryFlag;
import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.internal.CSHubInternal;
import com.daldavel.hub.jni.HubParamFactory;
import com.daldavel.hub.rosemary.RosemaryWSAuth;
import com.daldavel.hub.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

class TempLoginRunnable implements Runnable {

	final AsyncLogin login;
	private final String userId, password;
	/**
	 * Fixed at construction; true selects new CurrentUser(true), false selects new CurrentUser().
	 */
	private final boolean tempUser;

	TempLoginRunnable(AsyncLogin loadLogin, String id, String password, boolean tempUser) {
		this.login = loadLogin;
		userId = id;
		this.password = password;
		this.tempUser = tempUser;
	}

	@Override
	public void run() {
		// Only a result of "100" counts as success; a map without a result key goes to the failure
		// branch.
		HashMap<String, String> loginResult = new RosemaryWSAuth().setLogin(userId, password);
		if (loginResult.containsKey("result") && loginResult.get("result").equals("100")) { // success

			CurrentUser newCurrentUser = tempUser ? new CurrentUser(true) : new CurrentUser();
			newCurrentUser.uid = loginResult.get("uid");
			newCurrentUser.did = loginResult.get("did");
			newCurrentUser.sessionkey = loginResult.get("sessionkey");
			newCurrentUser.email = loginResult.get("email");
			newCurrentUser.nickname = loginResult.get("nickname");
			newCurrentUser.phonenumber = loginResult.get("phonenumber");
			newCurrentUser.countryCode = loginResult.get("country").toUpperCase();
			newCurrentUser.countryName = CountryFlag.getInstance().getCountryNameWithCountry2Code(newCurrentUser.countryCode);
			BitmapDrawable bmpDrawable = CountryFlag.getInstance().getDrawableWithCountry2Code(newCurrentUser.countryCode);
			// An unknown country code still yields a flag bitmap by falling back to the US flag,
			// while countryName is left as looked up.
			if (bmpDrawable == null) bmpDrawable = CountryFlag.getInstance().getDrawableWithCountry2Code("US");
			newCurrentUser.bmp_flag = bmpDrawable.getBitmap();
			newCurrentUser.birthday = loginResult.get("birthday");
			newCurrentUser.gender = loginResult.get("gender");
			newCurrentUser.bloodtype = loginResult.get("bloodtype");
			newCurrentUser.pubavatar = loginResult.get("pubavatar");
			newCurrentUser.privavatar = loginResult.get("privavatar");
			newCurrentUser.comment = loginResult.get("comment");
			newCurrentUser.auth = loginResult.get("auth");
			newCurrentUser.setAvatarBitmapFromServer();

			// Two LoginAvatarDownload events carry the same user hashCode, uid and 100px size,
			// differing only in the third parameter, 1 here and 0 in the second.
			HubParamFactory hubParamFactory = new HubParamFactory();
			hubParamFactory.AddParamType(HubParamFactory.ParamType.HubParamAvatar);
			hubParamFactory.AddParam(String.valueOf(newCurrentUser.hashCode()));
			hubParamFactory.AddParam(String.valueOf(newCurrentUser.uid));
			hubParamFactory.AddParam(String.valueOf(1));
			hubParamFactory.AddParam(CSHubType.HubUserAvatarSize.HubUserAvatarSize_100px.name());

			HubConstant.HubEventCallback(CSHubType.HubEventType.HubEventType_LoginAvatarDownload, hubParamFactory);

			HubParamFactory hubParamFactory2 = new HubParamFactory();
			hubParamFactory2.AddParamType(HubParamFactory.ParamType.HubParamAvatar);
			hubParamFactory2.AddParam(String.valueOf(newCurrentUser.hashCode()));
			hubParamFactory2.AddParam(String.valueOf(newCurrentUser.uid));
			hubParamFactory2.AddParam(String.valueOf(0));
			hubParamFactory2.AddParam(CSHubType.HubUserAvatarSize.HubUserAvatarSize_100px.name());

			HubConstant.HubEventCallback(CSHubType.HubEventType.HubEventType_LoginAvatarDownload, hubParamFactory2);

			// The friend list loads on its own thread, so its FriendList callback can come before
			// or after onSuccess.
			new Thread(new TempLoginFriendsLoader(this, newCurrentUser)).start();

			CSHubInternal.getInstance().loginUser(newCurrentUser);
			login.callback.onSuccess(newCurrentUser);
			
			// Releases the AsyncLogin's references after the single report, as the failure branch
			// also does.
			login.context = null;
			login.callback = null;

		} else { // fail
			String result = "";
			String resultMsg = "";

			// resultmsg has the form "code|message"; the message part is passed on
			if (loginResult.containsKey("result") || loginResult.containsKey("resultmsg")) {
				// If only resultmsg exists, result is null because the map has no result entry.
				result = loginResult.get("result");
				try {
					// The second token is the message, so "a|b" gives "b"; a null resultmsg or a
					// missing separator throws, and the catch uses the localized network-offline
					// string.
					ArrayList<String> resMessage = Util.stringToArrayListByToken(loginResult.get("resultmsg"), "|");
					resultMsg = resMessage.get(1);
				} catch (Exception e) {
					resultMsg = login.context.getResources().getString(Resource.R("R.string.HUB_ERRORMSG_NETWORK_OFFLINE"));
				}
			} else if (loginResult.containsKey("errorcode") || loginResult.containsKey("errormsg")) {
				// This branch is reached only when neither result nor resultmsg is present.
				CSHubInternal.log("mj","AsyncLogin errormsg");
				result = loginResult.get("errorcode");
				resultMsg = loginResult.get("errormsg");
			}
			// If no recognised key is present, result and resultMsg are passed as empty strings.
			login.callback.onFail(loginResult, result, resultMsg);
			login.context = null;
			login.callback = null;
		}
	}
}
