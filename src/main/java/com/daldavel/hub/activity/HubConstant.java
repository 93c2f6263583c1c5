package com.daldavel.hub.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.daldavel.hub.api.CSHubType.HubCommandType;
import com.daldavel.hub.api.CSHubType.HubEventType;
import com.daldavel.hub.api.resource.GameDataManager;
import com.daldavel.hub.api.resource.User;
import com.daldavel.hub.jni.HubParamFactory;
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
