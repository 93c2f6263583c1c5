package com.daldavel.hub.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TabHost;
import android.widget.TextView;

import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.api.ui.Dashboard;

/**
 * The hub's tab screen: one tab per section, each a TabGroupActivity holding a stack of pages.
 * Opens on Dashboard.getTabIndex() and pushes the page an intent brings (extra "page").
 */
public class TabController extends TabActivity {
	/** The open tab screen, or null when the hub is closed. */
	public static TabController current;

	static final String[] TAB_ROOTS = { "ActivityHome", "ActivityFriends", "ActivityGames", "ActivityMyInfo" };
	private static final String[] TAB_LABELS = { "HUB_TAB_HOME", "HUB_TAB_FRIENDS", "HUB_TAB_GAMES", "HUB_TAB_MYINFO" };

	TabHost tabHost;
	private TabItem[] tabItems = new TabItem[TAB_ROOTS.length];

	/** A tab's button: touching it switches to its tab. */
	static class TabItem extends TextView {
		final TabController controller;

		TabItem(TabController controller, int tabIndex) {
			super(controller);
			this.controller = controller;
			setText(controller.getString(Resource.R("R.string." + TAB_LABELS[tabIndex])));
			setGravity(Gravity.CENTER);
			setBackgroundResource(Resource.R("R.drawable.xml_tab_selector"));
			setOnTouchListener(new TabTouchListener(this, tabIndex));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(Resource.R("R.style.HubTheme"));
		super.onCreate(savedInstanceState);
		setContentView(Resource.R("R.layout.hub_activity_tab"));
		current = this;
		tabHost = getTabHost();
		for (int i = 0; i < TAB_ROOTS.length; i++) {
			tabItems[i] = new TabItem(this, i);
			tabHost.addTab(tabHost.newTabSpec(TAB_ROOTS[i]).setIndicator(tabItems[i])
					.setContent(new Intent(this, TabGroupActivity.class).putExtra("root", TAB_ROOTS[i])));
		}
		tabHost.setCurrentTab(Dashboard.getTabIndex());
		tabHost.setOnTabChangedListener(new TabChangeListener(this));
		showPage(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		tabHost.setCurrentTab(intent.getIntExtra("tab", Dashboard.getTabIndex()));
		showPage(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		tabHost.post(new TabRefreshTask(this));
	}

	@Override
	protected void onDestroy() {
		if (current == this)
			current = null;
		super.onDestroy();
	}

	/** The tab group shown on the current tab. */
	TabGroupActivity getCurrentTabGroup() {
		return (TabGroupActivity) getLocalActivityManager().getActivity(tabHost.getCurrentTabTag());
	}

	private void showPage(Intent intent) {
		Intent page = intent.getParcelableExtra("page");
		if (page != null) {
			String className = page.getComponent().getClassName();
			getCurrentTabGroup().startChildActivity(className.substring(className.lastIndexOf('.') + 1), page);
		}
	}

	/** Marks the tab at newIndex as the selected one. */
	void changeTab(TabHost tabHost, int oldIndex, int newIndex) {
		tabItems[oldIndex].setSelected(false);
		tabItems[newIndex].setSelected(true);
	}
}
