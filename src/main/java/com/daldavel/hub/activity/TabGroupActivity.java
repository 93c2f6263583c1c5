package com.daldavel.hub.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.daldavel.hub.internal.CSHubInternal;

import java.util.ArrayList;

/**
 * One tab's content: a stack of child activities (ids in activityIds) run by activityManager, the
 * top one shown. The tab's first page is the class named by the extra "root". A page that finishes
 * slides out and the one beneath comes back; the root finishing closes the hub.
 */
public class TabGroupActivity extends ActivityGroup {
	static final int NAVIGATION_DURATION = 300;

	ArrayList activityIds = new ArrayList();
	LocalActivityManager activityManager;
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityManager = getLocalActivityManager();
		String root = getIntent().getStringExtra("root");
		startChildActivity(root, new Intent().setClassName(this, getClass().getPackage().getName() + "." + root));
	}

	/**
	 * Shows the page id, started from intent: pushed onto the stack, or, when id is already in the
	 * stack, brought back with the pages above it dropped.
	 */
	public void startChildActivity(String id, Intent intent) {
		Activity currentActivity = activityManager.getCurrentActivity();
		handler.post(new StartChildActivityTask(this, currentActivity, id, intent));
		if (currentActivity == null)
			return;
		final int index = activityIds.indexOf(id);
		if (index < 0) {
			handler.postDelayed(new StartChildActivityAppendTask(this, id, intent), NAVIGATION_DURATION);
			return;
		}
		handler.postDelayed(new StartChildActivityInTabTask(this, id, intent, index), NAVIGATION_DURATION);
		handler.postDelayed(new Runnable() {
			public void run() {
				while (activityIds.size() > index + 1)
					activityManager.destroyActivity((String) activityIds.remove(activityIds.size() - 1), true);
			}
		}, NAVIGATION_DURATION);
	}

	/** The top page finished: it slides out and is dropped, and the page beneath is shown again. */
	@Override
	public void finishFromChild(Activity child) {
		int index = activityIds.size() - 1;
		if (index < 1) {
			super.finishFromChild(child);
			return;
		}
		Animation out = getNavigationAnimation((String) activityIds.get(index), "fromTopToOut");
		out.setAnimationListener(new TabAnimationEndListener(this, index));
		child.getWindow().getDecorView().startAnimation(out);
		String id = (String) activityIds.get(index - 1);
		Window window = activityManager.startActivity(id, activityManager.getActivity(id).getIntent());
		handler.postDelayed(new ShowTabViewTask(this, window.getDecorView(), index - 1), NAVIGATION_DURATION);
	}

	/** A result for a page that started an activity through its tab group (getParent()). */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Activity top = activityManager.getCurrentActivity();
		if (top instanceof HubActivity)
			((HubActivity) top).onHubActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The slide for a page's view: "fromOutToTop" comes in from the right, "fromTopToIn" leaves to
	 * the left, "fromInToTop" comes back from the left, "fromTopToOut" leaves to the right.
	 */
	Animation getNavigationAnimation(String id, String kind) {
		CSHubInternal.log("hub", "navigation " + kind + " of " + id);
		float from = kind.equals("fromOutToTop") ? 1 : kind.equals("fromInToTop") ? -1 : 0;
		float to = kind.equals("fromTopToOut") ? 1 : kind.equals("fromTopToIn") ? -1 : 0;
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, from, Animation.RELATIVE_TO_PARENT, to,
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
		animation.setDuration(NAVIGATION_DURATION);
		return animation;
	}
}
