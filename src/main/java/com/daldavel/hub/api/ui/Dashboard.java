package com.daldavel.hub.api.ui;

import android.app.Activity;
import android.content.Intent;

import com.daldavel.hub.activity.TabController;
import com.daldavel.hub.api.resource.User;
import com.daldavel.hub.internal.CSHubInternal;

/**
 * The hub's dashboard as the game sees it: opens the tab screen (TabController) on a tab, or on a
 * page pushed onto a tab's stack, and keeps the tab shown.
 */
public class Dashboard {
	private static final int TAB_FRIENDS = 1;

	private static int tabIndex;

	/** Opens the hub (or brings it forward) on tab. */
	public static void open(int tab) {
		start(CSHubInternal.getInstance().getMainActivity(), tab, null);
	}

	public static void startSearchFriendsPage(Activity activity) {
		start(activity, TAB_FRIENDS, page(activity, "ActivitySearchFriendsHub"));
	}

	public static void startProfilePage(Activity activity, User user) {
		start(activity, TAB_FRIENDS, page(activity, "ActivityMyInfo").putExtra("uid", user.uid)
				.putExtra("pubavatar", user.pubavatar).putExtra("privavatar", user.privavatar));
	}

	public static void startInviteFriendsPage(Activity activity, String email) {
		start(activity, TAB_FRIENDS, page(activity, "ActivitySearchFriendsInvite").putExtra("email", email));
	}

	public static int getTabIndex() {
		return tabIndex;
	}

	public static void setTabIndex(int index) {
		tabIndex = index;
	}

	public static boolean isOpen() {
		return TabController.current != null;
	}

	private static Intent page(Activity activity, String className) {
		return new Intent().setClassName(activity, TabController.class.getPackage().getName() + "." + className);
	}

	/**
	 * The tab screen opens on getTabIndex(), or, when open, switches to the extra "tab"; it pushes the
	 * page given as the extra "page".
	 */
	private static void start(Activity activity, int tab, Intent page) {
		if (!isOpen())
			tabIndex = tab;
		Intent intent = new Intent(activity, TabController.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("tab", tab);
		if (page != null)
			intent.putExtra("page", page);
		activity.startActivity(intent);
	}
}
