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

	public static native void callHubCallback(int commandType, int commandParam, String[] data, int dataCount);

	public static native void callHubEventCallback(int eventType, String[] data, int dataCount);

	public static void HubCallback(HubCommandType commandType, int commandParam) {
		post(new CommandCallbackTask(commandType, commandParam));
	}

	public static void HubEventCallback(HubEventType eventType, HubParamFactory paramFactory) {
		post(new EventCallbackTask(eventType, paramFactory));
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
