/*
 * Robolectric tests that drive the hub's friends, search, contacts, invitation, Facebook, More
 * Games, image viewer and profile pages by clicks, against the hub server that HubScreensHost
 * starts. Other players act directly on the server through RosemaryWSFriend, using sessions from
 * session() on accounts made by account(). Each step polls with waitFor until the page or its
 * adapter shows the expected state. Server-side results are then checked with status(). Contacts
 * serves a test's static rows under the contacts authority.
 */
package com.daldavel.hub.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavel.hub.R;
import com.daldavel.hub.api.resource.LocalStorage;
import com.daldavel.hub.api.resource.User;
import com.daldavel.hub.api.ui.Dashboard;
import com.daldavel.hub.rosemary.RosemaryType;
import com.daldavel.hub.rosemary.RosemaryWSFriend;
import com.daldavel.hub.util.Util;
import com.facebook.android.Facebook;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The friends, search, invitation, more games and image pages, clicked through against the hub server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HubFriendsAndGamesTest extends HubScreensHost {
	/** The device's contacts: a name and an email each. */
	public static class Contacts extends ContentProvider {
		/**
		 * Set by a test before the provider is built; static, so the instance Robolectric creates
		 * reads it. The empty default yields an empty cursor.
		 */
		static String[][] rows = {};

		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores uri, selection, arguments and order: every query returns all rows under the
		 * caller's projection. MatrixCursor.addRow throws if a row's width differs from the
		 * projection's, so the page must ask for two columns.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String[] row : rows)
				cursor.addRow(row);
			return cursor;
		}

		/**
		 * Only reads are served: the type is null and writes change nothing, returning null or 0.
		 */
		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** asker asks nick to be a friend. */
	private static void ask(String asker, String nick) {
		// Sent from asker's own session, so the request reaches nick as one made to nick; nick's
		// uid comes from logging nick in on the server.
		new RosemaryWSFriend().friendRequest(session(asker), session(nick).uid, RosemaryType.RequestFrom.HubSearch);
	}

	/** How other stands to viewer on the server: none, request, requested or added. */
	private static String status(String viewer, String other) {
		// Searches from viewer's session and takes the first registered user found, which is
		// assumed to be other; an empty result throws IndexOutOfBoundsException.
		HashMap map = new RosemaryWSFriend().friendSearch(session(viewer), RosemaryType.RequestFrom.HubSearch, other);
		return ((ArrayList<User>) map.get("registeredusers")).get(0).status;
	}

	@Test
	public void acceptsAndDeniesFriendRequests() throws Exception {
		// nick gets both requests before logging in, so the friends tab (1) lists them on opening.
		String first = account(), second = account(), nick = account();
		ask(first, nick);
		ask(second, nick);
		ActivityFriends friends = (ActivityFriends) page(loginThroughTheHub(nick, 1));
		FriendRequestListViewAdapter requests = friends.hub_lv_friend_request_to_me_adapter;
		// The list fills when the server answers, so the looper is idled until both rows arrive.
		waitFor(() -> requests.getCount() == 2);
		// Row 0 is first's request, as the friend list checked below confirms.
		clickRow(requests, 0, "button_accept");
		clickRow(requests, 1, "button_deny");
		// An accepted row becomes STATE_ADDED, while a denied one returns to STATE_REQUEST.
		waitFor(() -> requests.getState(0) == FriendRequestListViewAdapter.STATE_ADDED && requests.getState(1) == FriendRequestListViewAdapter.STATE_REQUEST);
		assertEquals(first, friends.hub_lv_friend_game_adapter.getItem(0).nickname);
		assertEquals(1, friends.hub_lv_friend_game_adapter.getCount());
		assertEquals("added", status(nick, first));
		// The denied request leaves no link on the server.
		assertEquals("none", status(nick, second));
	}

	@Test
	public void searchesByNicknameAndRequestsCancelsAndAccepts() throws Exception {
		String member = account(), asker = account(), nick = account();
		ask(asker, nick);
		TabController hub = loginThroughTheHub(nick, 1);
		click(page(hub), "friends_search");
		waitFor(() -> page(hub) instanceof ActivitySearchFriendsHub);
		ActivitySearchFriendsHub search = (ActivitySearchFriendsHub) page(hub);
		// The padded input is refused with the join username error before any search; the next
		// input passes that check but matches nobody, giving the no-match toast and an empty list.
		type(search, "search_input", " abc ");
		click(search, "search_button");
		waitFor(() -> search.getString(R.string.HUB_ERRORMSG_JOIN_USERNAME_001).equals(ShadowToast.getTextOfLatestToast()));
		type(search, "search_input", "nobody-here");
		click(search, "search_button");
		waitFor(() -> search.getString(R.string.HUB_SEARCH_FRIENDS_INVITE_NO_MATCH).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, search.adapter.getCount());

		type(search, "search_input", member);
		click(search, "search_button");
		waitFor(() -> search.adapter.getCount() == 1);
		// The same button first sends a request (row to cancel, server "requested") and then
		// withdraws it (row back to request, server "none").
		clickRow(search.adapter, 0, "button_action");
		waitFor(() -> search.adapter.getState(0) == FriendRequestListViewAdapter.STATE_CANCEL);
		assertEquals("requested", status(member, nick));
		clickRow(search.adapter, 0, "button_action");
		waitFor(() -> search.adapter.getState(0) == FriendRequestListViewAdapter.STATE_REQUEST);
		assertEquals("none", status(member, nick));

		type(search, "search_input", asker);
		click(search, "search_button");
		// The nickname is checked too, because the count is already 1 from the last search and
		// could pass on the old list.
		waitFor(() -> search.adapter.getCount() == 1 && search.adapter.getItem(0).nickname.equals(asker));
		// asker has already asked nick, so the row offers deny and accept instead of a request.
		assertEquals(FriendRequestListViewAdapter.STATE_DENY_ACCEPT, search.adapter.getState(0));
		clickRow(search.adapter, 0, "button_accept");
		waitFor(() -> search.adapter.getState(0) == FriendRequestListViewAdapter.STATE_ADDED);
		assertEquals("added", status(asker, nick));

		// A row tap opens the profile through Dashboard; followDashboard hands that intent to the
		// hub, and the profile is the tapped user's uid.
		search.listView.performItemClick(null, 0, 0);
		followDashboard(hub);
		waitFor(() -> page(hub) instanceof ActivityMyInfo);
		assertEquals(session(asker).uid, page(hub).getIntent().getStringExtra("uid"));
	}

	@Test
	public void findsFriendsAmongContactsAndInvitesOne() throws Exception {
		String member = account(), asker = account(), nick = account();
		// Ann's email has no account; Bob's and Cid's match member's and asker's, so they show as
		// members. Rows keep this order in the list.
		Contacts.rows = new String[][] { { "Ann", "ann@nowhere.test" }, { "Bob", member + "@mail.test" }, { "Cid", asker + "@mail.test" } };
		ProviderInfo info = new ProviderInfo();
		info.authority = ContactsContract.AUTHORITY;
		// Registering under ContactsContract.AUTHORITY sends the page's contacts query to
		// Contacts.
		Robolectric.buildContentProvider(Contacts.class).create(info);
		TabController hub = loginThroughTheHub(nick, 1);
		click(page(hub), "friends_contacts");
		waitFor(() -> page(hub) instanceof ActivitySearchFriendsDeviceEx);
		ActivitySearchFriendsDeviceEx contacts = (ActivitySearchFriendsDeviceEx) page(hub);
		waitFor(() -> contacts.adapter.getCount() == 3);
		assertEquals(FriendRequestListViewAdapter.STATE_INVITE, contacts.adapter.getState(0));
		// Members show as nickname, then the contact name in parentheses, with a trailing space.
		assertEquals(member + " ( Bob ) ", contacts.adapter.getItem(1).nickname);
		clickRow(contacts.adapter, 1, "button_action");
		waitFor(() -> contacts.adapter.getState(1) == FriendRequestListViewAdapter.STATE_CANCEL);
		assertEquals("requested", status(member, nick));
		// Asking one who has asked since the list showed makes friends at once.
		new RosemaryWSFriend().friendRequest(session(asker), session(nick).uid, RosemaryType.RequestFrom.HubSearch);
		// Cid's row still shows the state loaded before the request above; tapping it ends in
		// STATE_ADDED.
		clickRow(contacts.adapter, 2, "button_action");
		waitFor(() -> contacts.adapter.getState(2) == FriendRequestListViewAdapter.STATE_ADDED);

		// Ann's invite button opens the invitation page through Dashboard with her email in
		// invite_to.
		clickRow(contacts.adapter, 0, "button_action");
		followDashboard(hub);
		waitFor(() -> page(hub) instanceof ActivitySearchFriendsInvite);
		assertEquals("ann@nowhere.test", ((TextView) page(hub).findViewById(R.id.invite_to)).getText().toString());
	}

	@Test
	public void sendsAnInvitation() throws Exception {
		TabController hub = loginThroughTheHub(account(), 1);
		click(page(hub), "friends_invite");
		waitFor(() -> page(hub) instanceof ActivitySearchFriendsInvite);
		ActivitySearchFriendsInvite invite = (ActivitySearchFriendsInvite) page(hub);
		// An empty message is refused with a toast and the page stays; with a message it returns
		// to the friends page with the sent toast.
		click(invite, "invite_send");
		waitFor(() -> "Please write a message.".equals(ShadowToast.getTextOfLatestToast()));
		type(invite, "invite_message", "Come and play!");
		click(invite, "invite_send");
		waitFor(() -> page(hub) instanceof ActivityFriends);
		assertEquals(invite.getString(R.string.HUB_SEARCH_FRIENDS_INVITE_SENT), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void splitsFacebookFriendsIntoMembersAndOthers() throws Exception {
		String member = account(), nick = account();
		// The first uid is member's email, so it lands in the request list; the other two have no
		// account and go to invites, the last without a pic_square.
		Facebook.setFriends("[{\"uid\":\"" + member + "@mail.test\",\"name\":\"Fb Member\",\"pic_square\":\"\"},"
				+ "{\"uid\":\"100002\",\"name\":\"Other Person\",\"pic_square\":\"\"},{\"uid\":\"100003\",\"name\":\"No Picture\"}]");
		TabController hub = loginThroughTheHub(nick, 1);
		click(page(hub), "friends_facebook");
		waitFor(() -> page(hub) instanceof ActivitySearchFriendsFacebook);
		ActivitySearchFriendsFacebook facebook = (ActivitySearchFriendsFacebook) page(hub);
		// Both lists must be ready: the invite adapter made and the request list bound to its
		// adapter.
		waitFor(() -> facebook.inviteAdapter != null && facebook.requestListView.getAdapter() == facebook.friendRequestAdapter);
		assertEquals(1, facebook.friendRequestAdapter.getCount());
		assertEquals(member, facebook.friendRequestAdapter.getItem(0).nickname);
		waitFor(() -> facebook.inviteAdapter.getCount() == 2);
		assertEquals("Other Person", facebook.inviteAdapter.getItem(0).nickname);
		assertEquals("No Picture", facebook.inviteAdapter.getItem(1).nickname);
		assertEquals(FriendRequestListViewAdapter.STATE_INVITE, facebook.inviteAdapter.getState(0));
		clickRow(facebook.friendRequestAdapter, 0, "button_action");
		waitFor(() -> facebook.friendRequestAdapter.getState(0) == FriendRequestListViewAdapter.STATE_CANCEL);
		assertEquals("requested", status(member, nick));
	}

	@Test
	public void moreGamesAreFilteredAndDescribedAndOpenTheStore() throws Exception {
		// More Games is tab 2 and opens without logging in.
		TabController hub = openHub(2);
		waitFor(() -> page(hub) instanceof ActivityGames);
		ActivityGames games = (ActivityGames) page(hub);
		waitFor(() -> games.listAdapter.getCount() == 5);
		assertEquals(200, ((Gallery) games.findViewById(R.id.games_gallery)).getAdapter().getCount());
		// Waits until the loader has saved all five games, so the filter clicks below work on the
		// full list.
		waitFor(() -> cacheHolds(games, 5));
		click(games, "games_paid");
		assertEquals(2, games.listAdapter.getCount());
		assertEquals("Turbo Track", games.listAdapter.getItem(0).gameName);
		click(games, "games_free");
		// Paid 2 plus free 3 gives the 5 listed, so each game falls under one filter.
		assertEquals(3, games.listAdapter.getCount());
		// Paid again, so row 0 is Turbo Track, whose page is /games/1002.
		click(games, "games_paid");
		((ListView) games.findViewById(R.id.games_list)).performItemClick(null, 0, 0);
		waitFor(() -> page(hub) instanceof ActivityGamesDesc);
		ActivityGamesDesc desc = (ActivityGamesDesc) page(hub);
		WebView page = desc.findViewById(R.id.games_desc_web);
		assertEquals(server.baseUrl() + "/games/1002", shadowOf(page).getLastLoadedUrl());
		// Progress is fed straight to the chrome client: below 100 the bar stays visible, and at
		// 100 it is hidden.
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 40);
		assertEquals(View.VISIBLE, desc.progressBar.getVisibility());
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
		assertEquals(View.GONE, desc.progressBar.getVisibility());

		click(desc, "games_desc_get");
		waitFor(() -> page(hub) instanceof ActivityGamesWebView);
		WebView store = ((ActivityGamesWebView) page(hub)).webView;
		assertEquals(server.baseUrl() + "/games/1002/mobile", shadowOf(store).getLastLoadedUrl());
		// A market link returns true, so the page handles it and starts an activity with that
		// data.
		assertTrue(shadowOf(store).getWebViewClient().shouldOverrideUrlLoading(store, "market://details?id=app.racing"));
		// The store activity is started later, on the looper, so its arrival is polled.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals("market://details?id=app.racing", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}

	/** The More Games cache saved on the device holds n games. */
	private static boolean cacheHolds(ActivityGames page, int n) {
		// Only load(page) is used, which reads the list saved on the page's device storage. An
		// interrupted load counts as not yet, so waitFor keeps polling.
		MoreGamesCache cached = new MoreGamesCache(null, null, null);
		try {
			return cached.load(page) && cached.games.size() == n;
		} catch (InterruptedException e) {
			return false;
		}
	}

	/** A game's icon, fetched once and kept in the hub's image cache, is read from there for a new row. */
	@Test
	public void aCachedGameIconIsHandedToItsRow() throws Exception {
		TabController hub = openHub(2);
		waitFor(() -> page(hub) instanceof ActivityGames);
		ActivityGames games = (ActivityGames) page(hub);
		waitFor(() -> games.listAdapter.getCount() == 5);
		String url = games.listAdapter.getItem(0).iconUrl;
		// The icon's cache file is named by the MD5 of the URL's bytes inside the image cache
		// directory.
		File cached = new File(new File(games.getCacheDir(), LocalStorage.IMAGE_CACHE_DIR), Util.getMD5Hash(url.getBytes()));
		// The first row view fetches the icon; it is done when it shows the image and the file
		// exists.
		ImageView fetched = games.listAdapter.getView(0, null, null).findViewById(R.id.icon);
		waitFor(() -> showsItsImage(fetched) && cached.isFile());
		// A fresh row with no view to reuse must show the icon, now read from the cache.
		ImageView row = games.listAdapter.getView(0, null, null).findViewById(R.id.icon);
		waitFor(() -> showsItsImage(row));
	}

	/** The view shows a server's image (100 x 100), not its 48 x 48 placeholder. */
	private static boolean showsItsImage(ImageView view) {
		// Width 100 tells the server's image from the 48-wide placeholder.
		return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 100;
	}

	/** More Games opened (its page created, its loader started) and left at once. */
	@Test
	public void moreGamesLeftBeforeTheirListComesTakeNoLateList() throws Exception {
		Dashboard.open(2);
		// Only create() is run, unlike openHub's setup(); one idle starts the loader before the
		// hub is destroyed.
		ActivityController<TabController> hub = Robolectric.buildActivity(TabController.class, shadowOf(game).getNextStartedActivity()).create();
		shadowOf(Looper.getMainLooper()).idle();
		ActivityGames games = (ActivityGames) page(hub.get());
		hub.destroy();
		// The loader saves the list it got, then hands it to the page that is gone.
		waitFor(() -> cacheHolds(games, 5));
		// The pause and idle let any late hand-over posted to the main thread run; the test needs
		// it to end without error and leave the page destroyed.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(games.isDestroyed());
	}

	@Test
	public void aFriendsAvatarIsShownCentredAndClosedByATap() throws Exception {
		String friend = account(), nick = account();
		ask(friend, nick);
		// nick accepts on the server, so the friends list holds one friend at login.
		new RosemaryWSFriend().friendRequestAction(session(nick), session(friend).uid, "accept");
		TabController hub = loginThroughTheHub(nick, 1);
		ActivityFriends friends = (ActivityFriends) page(hub);
		waitFor(() -> friends.hub_lv_friend_game_adapter.getCount() == 1);
		((ListView) friends.findViewById(R.id.friends_list)).performItemClick(null, 0, 0);
		followDashboard(hub);
		waitFor(() -> page(hub) instanceof ActivityMyInfo);
		click(page(hub), "myinfo_publicAvatar");
		waitFor(() -> page(hub) instanceof ActivityImageViewer);
		ActivityImageViewer viewer = (ActivityImageViewer) page(hub);
		// A matrix moved from identity means the viewer has placed the image.
		waitFor(() -> viewer.imageView.getDrawable() != null && !viewer.imageMatrix.isIdentity());
		float[] values = new float[9];
		viewer.imageMatrix.getValues(values);
		// The image is 100 wide, so the x shift is half the spare width, in integer division: a
		// 480-wide view gives 190.
		assertEquals((viewer.imageView.getWidth() - 100) / 2, values[Matrix.MTRANS_X], 0);
		// A tap on the image closes the viewer back to the profile.
		viewer.imageView.performClick();
		waitFor(() -> page(hub) instanceof ActivityMyInfo);
	}

	@Test
	public void aProfileCountsFriendsAndGamesApart() throws Exception {
		// Tab 3 opens the new account's own profile after login.
		ActivityMyInfo info = (ActivityMyInfo) page(loginThroughTheHub(account(), 3));
		waitFor(() -> info.gameListAdapter.getCount() == 1);
		// The two flippers' displayed children are compared with fixed indexes.
		assertEquals(1, info.friendCountFlipper.getDisplayedChild());
		assertEquals(2, info.platformCountFlipper.getDisplayedChild());
	}

	/** Callbacks without parameters (a null factory) reach the missing native game and end quietly. */
	@Test
	public void nativeGameCallbacksEndQuietlyWithoutTheGame() {
		ArrayList found = new ArrayList();
		// The search list must end up stored as the same instance in HubConstant.friendSearchList.
		new FriendSearchCallback().onSuccess(found);
		new BasicProfilesCallback().onFail(null, "", "");
		// Runs what the callbacks posted, which must end without error.
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(found, HubConstant.friendSearchList);
	}
}
