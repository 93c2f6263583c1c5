package com.daldavel.hub.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.daldavel.hub.api.CSHubType.HubCommandType;
import com.daldavel.hub.api.CSHubType.HubEventType;
import com.daldavel.hub.api.async.AsyncFriendProfile;
import com.daldavel.hub.api.async.AsyncFriendSearch;
import com.daldavel.hub.api.async.AsyncLastLoginInfo;
import com.daldavel.hub.api.async.AsyncLogin;
import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.GameDataManager;
import com.daldavel.hub.api.resource.User;
import com.daldavel.hub.internal.CSHubInternal;
import com.daldavel.hub.jni.HubParamFactory;
import com.daldavel.hub.rosemary.RosemaryType;
import com.daldavel.hub.rosemary.RosemaryWSAccount;
import com.daldavel.hub.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The hub's link to the game: the game's main activity, and the callbacks that tell a native game
 * of hub results and events. The callHub* methods are that native game's; none is loaded in this
 * build, so each callback, run on the main thread, ends quietly when the method is missing.
 */
public class HubConstant {
	public static Activity mainActivity;
	public static GameDataManager gameDataManager = new GameDataManager();
	/** The nickname and email of the device's last login, as the server knows them. */
	public static User lastLoginInfo = new User();
	/** The last friend search's users, for the game to read. */
	public static ArrayList friendSearchList;
	/** Users handed to the game, by the key the callbacks pass. */
	static final HashMap<String, User> userPool = new HashMap<String, User>();

	/** The account just made (the login page logs in with it once the sign-up is done). */
	static String joinTempPassword, joinTempEmail, joinTempUsername;

	public static native void callHubCallback(int commandType, int commandParam, String[] data, int dataCount);

	public static native void callHubEventCallback(int eventType, String[] data, int dataCount);

	public static native void callHubCallbackWithParam(int commandType, int commandParam, String[] data, int dataCount, int extraParam);

	public static native void callHubEventCallbackWithParam(int eventType, String[] data, int dataCount, int intParam);

	public static native void callHubAddUserAvatar(String uid, String avatarType, byte[] image);

	public static void HubCallback(HubCommandType commandType, int commandParam) {
		post(new CommandCallbackTask(commandType, commandParam));
	}

	/** The result of the game's request callbackId. */
	public static void HubCallback(int callbackId, int result) {
		post(new HubCallbackRunnable(callbackId, result, new HubParamFactory()));
	}

	public static void HubCallback(HubCommandType commandType, int commandParam, HubParamFactory paramFactory) {
		post(paramFactory == null ? new CommandCallbackTask(commandType, commandParam) : new CommandDataCallbackTask(commandType, commandParam, paramFactory));
	}

	public static void HubCallback(HubCommandType commandType, int commandParam, HubParamFactory paramFactory, int callbackId) {
		post(new CommandParamCallbackTask(commandType, commandParam, paramFactory, callbackId));
	}

	public static void HubEventCallback(HubEventType eventType, HubParamFactory paramFactory) {
		post(new EventCallbackTask(eventType, paramFactory));
	}

	public static void HubEventCallback(HubEventType eventType, HubParamFactory paramFactory, int callbackId) {
		post(new EventParamCallbackTask(eventType, paramFactory, callbackId));
	}

	/** The native game's requests: each reports to callbackId (or its command) through the callbacks above. */
	public static void openDashboard(int action, String userId) {
		post(new DashboardOpenTask(action, userId));
	}

	public static void reportCommand(HubCommandType commandType, int callbackId) {
		post(new HubCommandTask(commandType, callbackId));
	}

	public static void login(String id, String password, boolean showWelcome, boolean useTempPassword, int callbackId) {
		new AsyncLogin(mainActivity, new WelcomeLoginDelegate(showWelcome, useTempPassword, password, callbackId)).request(id, password);
	}

	/** A temporary user that the game joined logs in with its temporary password. */
	public static void joinLogin(String id, String tempPassword, int callbackId) {
		new AsyncLogin(mainActivity, new JoinLoginDelegate(tempPassword, callbackId)).request(id, tempPassword, true);
	}

	public static void requestLastLoginInfo(int callbackId) {
		new AsyncLastLoginInfo(mainActivity, new LastLoginInfoDelegate(callbackId)).request();
	}

	public static void refreshSessionKey(int callbackId) {
		new Thread(new SessionKeyRefreshTask(callbackId)).start();
	}

	public static void requestUserProfile(String uid, int callbackId) {
		new AsyncFriendProfile(mainActivity, new UserProfileCallback(callbackId)).request(CSHubInternal.getInstance().getCurrentUser(), uid, 0, 0);
	}

	public static void searchFriends(String keyword) {
		new AsyncFriendSearch(mainActivity, new FriendSearchCallback()).request(CSHubInternal.getInstance().getCurrentUser(), RosemaryType.RequestFrom.HubSearch, keyword);
	}

	/** The basic profile of the user uid, on a new thread (no async task takes this delegate). */
	public static void requestBasicProfiles(final String uid) {
		final BasicProfilesCallback callback = new BasicProfilesCallback();
		new Thread(new Runnable() {
			public void run() {
				CurrentUser user = CSHubInternal.getInstance().getCurrentUser();
				HashMap result = new RosemaryWSAccount().accountSearchUid(user, uid);
				if ("100".equals(result.get("result")))
					callback.onSuccess(user, (ArrayList) result.get("users"));
				else
					callback.onFail(result, (String) result.get("result"), (String) result.get("resultmsg"));
			}
		}).start();
	}

	public static void downloadAvatar(String avatarUrl, String userId, String avatarType, String userKey, int callbackId) {
		new Thread(new AvatarDownloadRunnable(avatarUrl, userId, avatarType, userKey, callbackId)).start();
	}

	public static void checkGameData(long productId, int callbackId) {
		new Thread(new CheckGameDataTask(productId, callbackId)).start();
	}

	public static void uploadGameData(long productId, boolean autoSync, String filePath, byte[] data, int callbackId) {
		new Thread(new UploadGameDataTask(productId, autoSync, filePath, data, callbackId)).start();
	}

	public static void uploadCompleteGameData(long productId, String filePath, int callbackId) {
		new Thread(new UploadCompleteGameDataTask(productId, filePath, callbackId)).start();
	}

	public static void downloadGameData(long productId, String filePath, int callbackId) {
		new Thread(new DownloadGameDataTask(productId, filePath, callbackId)).start();
	}

	public static void downloadCompleteGameData(long productId, String filePath, int callbackId) {
		new Thread(new DownloadCompleteGameDataTask(productId, filePath, callbackId)).start();
	}

	/** Keeps user for the game; the key to it. */
	public static String HubAddToUserPool(User user) {
		synchronized (userPool) {
			String key = Integer.toString(userPool.size());
			userPool.put(key, user);
			return key;
		}
	}

	/** A password as the hub keeps it (its MD5). */
	static String encodePassword(String password) {
		return Util.getMD5Hash(password.getBytes());
	}

	/** Tells the game of a sign-up step (an event without parameters). */
	static void postHandlerForEventCallback(HubEventType eventType) {
		HubEventCallback(eventType, new HubParamFactory());
	}

	static void setJoinTempPassword(String password) {
		joinTempPassword = password;
	}

	static void setJoinTempEmail(String email) {
		joinTempEmail = email;
	}

	static void setJoinTempUsername(String username) {
		joinTempUsername = username;
	}

	private static void post(final Runnable task) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				try {
					task.run();
				} catch (UnsatisfiedLinkError e) {
				}
			}
		});
	}
}
