package com.daldavel.hub.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.daldavel.hub.api.CSHubType.HubCommandType;
import com.daldavel.hub.api.CSHubType.HubEventType;
import com.daldavel.hub.jni.HubParamFactory;

/**
 * The hub's link to the game: the game's main activity, and the callbacks that tell a native game
 * of hub results and events. The callHub* methods are that native game's; none is loaded in this
 * build, so each callback, run on the main thread, ends quietly when the method is missing.
 */
public class HubConstant {
	public static Activity mainActivity;

	/** The account just made (the login page logs in with it once the sign-up is done). */
	static String joinTempPassword, joinTempEmail, joinTempUsername;

	public static native void callHubCallback(int commandType, int commandParam, String[] data, int dataCount);

	public static native void callHubEventCallback(int eventType, String[] data, int dataCount);

	public static void HubCallback(HubCommandType commandType, int commandParam) {
		post(new CommandCallbackTask(commandType, commandParam));
	}

	public static void HubEventCallback(HubEventType eventType, HubParamFactory paramFactory) {
		post(new EventCallbackTask(eventType, paramFactory));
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
