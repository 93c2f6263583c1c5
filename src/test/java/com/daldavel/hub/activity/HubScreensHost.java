package com.daldavel.hub.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.ActivityThread;
import android.app.ComponentCaller;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;

import com.daldavel.hub.api.CSHub;
import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.ui.Dashboard;
import com.daldavel.hub.internal.CSHubInternal;
import com.daldavel.hub.rosemary.RosemarySharedData;
import com.daldavel.hub.rosemary.RosemaryWSAuth;
import com.daldavel.hub.util.Util;
import com.daldavel.stub.hubserver.HubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Runs the hub's screens as Android does, against the hub server stand-in. Tabs launch their groups
 * and groups their pages through the real TabHost and LocalActivityManager: Robolectric's own
 * TabHost, TabSpec, TabActivity and ActivityGroup shadows launch nothing, and its getParent() and
 * finish() miss an embedded page's parent. The activity thread gets the system context and the SDK
 * sandbox switch (off) that launching an embedded activity reads.
 */
@Config(shadows = { HubScreensHost.RealParent.class, HubScreensHost.RealActivityGroup.class, HubScreensHost.RealTabActivity.class,
		HubScreensHost.RealTabHost.class, HubScreensHost.RealTabSpec.class })
public abstract class HubScreensHost {
	@Implements(Activity.class)
	public static class RealParent extends ShadowActivity {
		@Implementation
		protected Activity getParent() {
			return ReflectionHelpers.getField(ReflectionHelpers.getField(this, "realActivity"), "mParent");
		}

		/** An embedded page's finish goes to its parent, as on Android. */
		@Implementation
		protected void finish() {
			if (getParent() == null)
				super.finish();
			else
				Shadow.directlyOn(ReflectionHelpers.getField(this, "realActivity"), Activity.class, "finish");
		}
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends RealParent {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealParent {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	static HubServer server;
	Activity game;

	static int users;

	/** A new account on the server (password "pw"); its nickname, also the start of its email. */
	static String account() {
		String nick = "screen" + ++users + "z";
		assertEquals("100", new RosemaryWSAuth().setJoin(nick, nick + "@mail.test", Util.getMD5Hash("pw".getBytes()), "20").get("result"));
		return nick;
	}

	/** The account's data on the server, as a login answers it. */
	static HashMap<String, String> onServer(String nick) {
		return new RosemaryWSAuth().setLogin(nick, "pw");
	}

	static void type(Activity page, String id, String text) {
		((EditText) page.findViewById(page.getResources().getIdentifier(id, "id", page.getPackageName()))).setText(text);
	}

	static void click(Activity page, String id) {
		page.findViewById(page.getResources().getIdentifier(id, "id", page.getPackageName())).performClick();
	}

	static AlertDialog latestAlert() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Logs nick in through the login page that the hub opens logged out. */
	TabController loginThroughTheHub(String nick, int tab) throws Exception {
		TabController hub = openHub(tab);
		waitFor(() -> page(hub) instanceof ActivityLogin);
		Activity login = page(hub);
		type(login, "editText_email", nick + "@mail.test");
		type(login, "editText_password", "pw");
		click(login, "login_button");
		waitFor(() -> CSHub.isUserLoggedIn() && !(page(hub) instanceof ActivityLogin));
		return hub;
	}

	/** nick's session on the server, for what other players do there. */
	static CurrentUser session(String nick) {
		HashMap<String, String> s = onServer(nick);
		CurrentUser user = new CurrentUser();
		user.uid = s.get("uid");
		user.did = s.get("did");
		user.sessionkey = s.get("sessionkey");
		return user;
	}

	/** Clicks the button id of the adapter's row at position, as the list shows it. */
	static void clickRow(FriendRequestListViewAdapter adapter, int position, String id) {
		View row = adapter.getView(position, null, null);
		row.findViewById(row.getResources().getIdentifier(id, "id", row.getContext().getPackageName())).performClick();
	}

	/** The hub takes the page that Dashboard, called from a page, opened. */
	void followDashboard(TabController hub) {
		hub.onNewIntent(shadowOf(game).getNextStartedActivity());
	}


	/** The hub reads hub.url once, and the sandbox keeps it between test classes: it is read again here and after. */
	@BeforeClass
	public static void startServer() throws Exception {
		server = HubServer.start();
		System.setProperty("hub.url", server.baseUrl());
		ReflectionHelpers.setStaticField(RosemarySharedData.class, "rosemarySharedData", null);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		ReflectionHelpers.setStaticField(RosemarySharedData.class, "rosemarySharedData", null);
	}

	/** The system context and the SDK sandbox switch (off) that launching an embedded activity reads. */
	public static void prepareActivityThread() throws Exception {
		ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext", RuntimeEnvironment.getApplication().getBaseContext());
		Class<?> flags = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
		ReflectionHelpers.setStaticField(Class.forName("com.android.sdksandbox.flags.Flags"), "FEATURE_FLAGS",
				Proxy.newProxyInstance(flags.getClassLoader(), new Class<?>[] { flags }, (proxy, method, args) -> false));
	}

	/**
	 * Decodes an image file once on the main thread. Robolectric's native graphics set up what a
	 * file decode needs on the first one, and the hub's image loaders come at that on several threads
	 * at once: runs aborted ("JniConstants: Class not found: java/nio/LongBuffer") when the hub's
	 * cached images were read first.
	 */
	public static void decodeAFile(Context context) {
		File png = new File(context.getCacheDir(), "one.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		BitmapFactory.decodeFile(png.getPath());
	}

	@Before
	public void setUpHost() throws Exception {
		prepareActivityThread();
		decodeAFile(RuntimeEnvironment.getApplication());
		game = Robolectric.buildActivity(Activity.class).setup().get();
		HubConstant.mainActivity = game;
		CSHubInternal.getInstance().logoutUser();
		TabController.current = null;	// the last test's hub went with it, undestroyed
	}

	/** Runs the main looper (its clock too) until done holds, for up to 20 seconds. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	/** The game opens the hub on tab; the hub's screen as launched. */
	TabController openHub(int tab) throws InterruptedException {
		Dashboard.open(tab);
		TabController hub = Robolectric.buildActivity(TabController.class, shadowOf(game).getNextStartedActivity()).setup().get();
		waitFor(() -> page(hub) != null);
		return hub;
	}

	/**
	 * Android's answer to a page that started an activity for a result through its tab's group: the
	 * hub gets it for the group, named by its tab's tag.
	 */
	static void deliverResult(TabController hub, String tabTag, int requestCode, Intent data) {
		ReflectionHelpers.callInstanceMethod(hub, "dispatchActivityResult", ClassParameter.from(String.class, tabTag),
				ClassParameter.from(int.class, requestCode), ClassParameter.from(int.class, Activity.RESULT_OK),
				ClassParameter.from(Intent.class, data), ClassParameter.from(ComponentCaller.class, null),
				ClassParameter.from(String.class, "ACTIVITY_RESULT"));
	}

	/** The page shown on the hub's current tab. */
	static Activity page(TabController hub) {
		return hub.getCurrentTabGroup().activityManager.getCurrentActivity();
	}
}
