/*
 * Runs the hub client's sign-up, login, session, friend, direct-message, raw XML, avatar,
 * game-data and country calls against a HubServer on its base URL. One server serves the whole
 * class, so each test makes fresh users through join, whose counter keeps nicknames unique.
 * Asynchronous jobs go through await, which hands each job a proxy for its delegate interface and
 * returns the first callback's method name and arguments. Tests compare those lists directly. Two
 * tests point the shared data's d field at port 1 on loopback inside try/finally to see the
 * offline failures, then put the address back.
 */
package com.daldavel.hub;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;

import com.daldavel.hub.activity.HubConstant;
import com.daldavel.hub.api.CSHub;
import com.daldavel.hub.api.CSHubType.HubFriendRequestActionType;
import com.daldavel.hub.api.async.*;
import com.daldavel.hub.api.asyncdelegate.*;
import com.daldavel.hub.api.resource.CountryFlag;
import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.GameDataManager;
import com.daldavel.hub.api.resource.User;
import com.daldavel.hub.api.resource.dm.DirectMessage;
import com.daldavel.hub.internal.CSHubInternal;
import com.daldavel.hub.rosemary.RosemarySharedData;
import com.daldavel.hub.rosemary.RosemaryType;
import com.daldavel.hub.rosemary.RosemaryWSAccount;
import com.daldavel.hub.rosemary.RosemaryWSAuth;
import com.daldavel.hub.util.Util;
import com.daldavel.stub.hubserver.HubServer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The hub client's jobs through its real classes against the hub server stand-in (TLS by the JDK: robolectric.properties turns Conscrypt off). */
@RunWith(RobolectricTestRunner.class)
public class HubApiTest {
	private static HubServer server;
	private static int users;
	private Activity activity;

	@BeforeClass
	public static void startServer() throws Exception {
		server = HubServer.start();
		System.setProperty("hub.url", server.baseUrl());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUp() {
		// A new activity for each test, also stored in HubConstant.mainActivity.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		HubConstant.mainActivity = activity;
	}

	/** Starts a job with a delegate that records its first callback (name, then arguments) and waits for it. */
	@SuppressWarnings("unchecked")
	private static <T> List<Object> await(Class<T> type, Consumer<T> start) throws Exception {
		CountDownLatch latch = new CountDownLatch(1);
		List<Object> call = new ArrayList<>();
		// The proxy answers every method of the delegate type. Only the first call is recorded,
		// under the lock, and any later call just counts the already released latch down again.
		start.accept((T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, m, args) -> {
			synchronized (call) {
				if (call.isEmpty()) {
					call.add(m.getName());
					// A callback with no arguments records only its name, as the raw XML onFail
					// does.
					if (args != null) call.addAll(Arrays.asList(args));
				}
			}
			latch.countDown();
			return null;
		}));
		// 20 seconds at most; the message "no callback" marks a timeout.
		assertTrue("no callback", latch.await(20, TimeUnit.SECONDS));
		return call;
	}

	private static String join() {
		String nick = "player" + ++users + "z";
		assertEquals("100", new RosemaryWSAuth().setJoin(nick, nick + "@mail.test", Util.getMD5Hash("pw".getBytes()), "20").get("result"));
		return nick;
	}

	private CurrentUser login(String id, String password) throws Exception {
		// Fails with the whole callback list as the message unless onSuccess came first. Its first
		// argument is the CurrentUser.
		List<Object> r = await(AsyncDelegateLogin.class, d -> new AsyncLogin(activity, d).request(id, password));
		assertEquals(r.toString(), "onSuccess", r.get(0));
		return (CurrentUser) r.get(1);
	}

	@Test
	public void joinChecksEmailAndNicknameThenRefusesATakenNickname() {
		RosemaryWSAuth auth = new RosemaryWSAuth();
		assertEquals("100", auth.getStatusExistEmail("neo@mail.test").get("result"));
		assertEquals("100", auth.getStatusExistNickName("neo").get("result"));
		assertEquals("100", auth.setJoin("neo", "neo@mail.test", Util.getMD5Hash("pw".getBytes()), "20").get("result"));
		// After the join the nickname check answers 210. A second join under the same nickname
		// answers 220, with 210 in its errorcode list.
		assertEquals("210", auth.getStatusExistNickName("neo").get("result"));
		HashMap again = auth.setJoin("neo", "other@mail.test", Util.getMD5Hash("pw".getBytes()), "20");
		assertEquals("220", again.get("result"));
		assertEquals(Arrays.asList("210"), again.get("errorcode"));
	}

	@Test
	public void loginWithPasswordAndItsFailures() throws Exception {
		String nick = join();
		CurrentUser cu = login(nick + "@mail.test", "pw");
		assertEquals(nick, cu.nickname);
		assertEquals("United States", cu.countryName);
		assertNotNull(cu.bmp_flag);
		assertNotNull(cu.getPubavatarBitmap());
		assertTrue(CSHub.isUserLoggedIn());

		List<Object> wrong = await(AsyncDelegateLogin.class, d -> new AsyncLogin(activity, d).request(nick, "bad"));
		// The tag argument is copied from the result itself, so only the method name and message
		// are compared.
		assertEquals(Arrays.asList("onFail", wrong.get(1), "210", "The password is wrong."), wrong);

		RosemarySharedData shared = RosemarySharedData.getRosemarySharedData();
		String url = shared.d;
		// d holds the hub address. Port 1 on loopback makes the request fail, and finally restores
		// the address for later tests.
		shared.d = "https://127.0.0.1:1";
		List<Object> offline;
		try {
			offline = await(AsyncDelegateLogin.class, d -> new AsyncLogin(activity, d).request(nick, "pw"));
		} finally {
			shared.d = url;
		}
		assertEquals(Arrays.asList("onFail", offline.get(1), "offline", activity.getString(R.string.HUB_ERRORMSG_NETWORK_OFFLINE)), offline);
	}

	@Test
	public void sessionKeyLoginRefreshLastLoginInfoVerifyPasswordAndLogout() throws Exception {
		String nick = join();
		CurrentUser first = login(nick, "pw");
		// Logs in again with the uid, session key and did of the first login, and gets back the
		// same object the client keeps as its current user.
		List<Object> again = await(AsyncDelegateLogin.class, d -> new AsyncSessionKeyLogin(activity, d).request(first.uid, first.sessionkey, first.did));
		assertEquals("onSuccess", again.get(0));
		CurrentUser cu = CSHubInternal.getInstance().getCurrentUser();
		assertSame(again.get(1), cu);

		String key = (String) new RosemaryWSAuth().setSessionKeyRefresh(cu).get("sessionkey");
		assertNotEquals(cu.sessionkey, key);
		// The refreshed key is stored on the current user object, which is what the following
		// calls act on.
		cu.sessionkey = key;

		List<Object> info = await(AsyncDelegateLastLoginInfo.class, d -> new AsyncLastLoginInfo(activity, d).request());
		assertEquals(nick, ((User) info.get(1)).nickname);
		assertEquals("onSuccess", await(AsyncDelegateVerifyUserIDPasswd.class, d -> new AsyncVerifyUserIDPasswd(activity, d).request("pw")).get(0));
		// A wrong password fails, with "210" at index 2 of the list, as for the failed login.
		assertEquals("210", await(AsyncDelegateVerifyUserIDPasswd.class, d -> new AsyncVerifyUserIDPasswd(activity, d).request("bad")).get(2));

		// Logout calls back with the user that was logged in, and afterwards no user is logged in.
		assertEquals(Arrays.asList("onSuccess", cu), await(AsyncDelegateLogout.class, d -> new AsyncLogout(activity, d).request()));
		assertFalse(CSHub.isUserLoggedIn());
	}

	@Test
	public void friendRequestAcceptListProfileSearchAndMessage() throws Exception {
		String bob = join();
		CurrentUser b = login(bob, "pw");
		CurrentUser a = login(join(), "pw");

		// a's request to b answers with b's uid, and a's friends manager then lists bob.
		assertEquals(Arrays.asList("onSuccess", b.uid), await(AsyncDelegateFriendRequest.class,
				d -> new AsyncFriendRequest(activity, d).request(a, b.uid, RosemaryType.RequestFrom.HubSearch)));
		assertEquals(bob, ((User) a.getFriendsManager().getFriendsOfRequestToYou().get(0)).nickname);

		List<Object> pending = await(AsyncDelegateFriendRequestList.class, d -> new AsyncFriendRequestList(activity, d).request(b));
		assertEquals(a.uid, ((User) ((List) pending.get(1)).get(0)).uid);
		assertTrue(b.getFriendsManager().isRequested(a.uid));
		// b accepts a's request; the callback carries a's uid and the action.
		assertEquals(Arrays.asList("onSuccess", a.uid, HubFriendRequestActionType.HubFriendRequestActionType_Accept), await(AsyncDelegateFriendRequestAction.class,
				d -> new AsyncFriendRequestAction(activity, d).request(HubFriendRequestActionType.HubFriendRequestActionType_Accept, b, a.uid)));

		List<Object> list = await(AsyncDelegateFriendList.class, d -> new AsyncFriendList(activity, d).request(a.uid, 0, 0, RosemaryType.FriendType.GameFriends));
		assertEquals(b.uid, ((User) ((List) list.get(1)).get(0)).uid);
		// Index 4 of the friend-list callback holds 1, matching the single friend.
		assertEquals(1, list.get(4));
		assertTrue(a.getFriendsManager().isFriend(b.uid));
		// The friend list that a login loads, loaded again, holds the friend once; offline, it fails.
		assertTrue(a.getFriendsManager().setFriendsFromServer());
		assertEquals(1, a.getFriendsManager().getFriendsOfGame().size());
		RosemarySharedData shared = RosemarySharedData.getRosemarySharedData();
		String url = shared.d;
		shared.d = "https://127.0.0.1:1";
		try {
			assertFalse(a.getFriendsManager().setFriendsFromServer());
		} finally {
			shared.d = url;
		}

		List<Object> profile = await(AsyncDelegateFriendProfile.class, d -> new AsyncFriendProfile(activity, d).request(a, b.uid, 0, 0));
		assertEquals(bob, ((User) profile.get(1)).nickname);
		assertEquals(a.uid, ((User) ((List) profile.get(2)).get(0)).uid);
		assertEquals(1, profile.get(3));

		List<Object> found = await(AsyncDelegateFriendSearch.class, d -> new AsyncFriendSearch(activity, d).request(a, RosemaryType.RequestFrom.HubSearch, bob));
		// The search reports bob with status "added" now that the two are friends.
		assertEquals("added", ((User) ((List) found.get(1)).get(0)).status);

		DirectMessage dm = new DirectMessage();
		dm.touid = b.uid;
		// The text contains & and <, which an XML body has to escape, and the send must still
		// return a dmid.
		dm.message = "Hi & welcome <3";
		List<Object> sent = await(AsyncDelegateDMWrite.class, d -> new AsyncDMWrite(activity, d).request(a, false, dm));
		assertEquals("onSuccess", sent.get(0));
		assertNotNull(((HashMap) sent.get(1)).get("dmid"));
	}

	@Test
	public void friendRequestDenyCancelAndActingAfterTheOtherSide() throws Exception {
		CurrentUser b = login(join(), "pw");
		CurrentUser a = login(join(), "pw");
		HubFriendRequestActionType deny = HubFriendRequestActionType.HubFriendRequestActionType_Deny;
		HubFriendRequestActionType cancel = HubFriendRequestActionType.HubFriendRequestActionType_Cancel;

		await(AsyncDelegateFriendRequest.class, d -> new AsyncFriendRequest(activity, d).request(a, b.uid, RosemaryType.RequestFrom.HubSearch));
		assertEquals(Arrays.asList("onSuccess", a.uid, deny), await(AsyncDelegateFriendRequestAction.class,
				d -> new AsyncFriendRequestAction(activity, d).request(deny, b, a.uid)));
		await(AsyncDelegateFriendRequest.class, d -> new AsyncFriendRequest(activity, d).request(a, b.uid, RosemaryType.RequestFrom.HubSearch));
		// A request made while an earlier one is still pending answers
		// onAlreadyRequestFriendToYou.
		assertEquals("onAlreadyRequestFriendToYou", await(AsyncDelegateFriendRequest.class,
				d -> new AsyncFriendRequest(activity, d).request(a, b.uid, RosemaryType.RequestFrom.HubSearch)).get(0));
		assertEquals(Arrays.asList("onSuccess", b.uid, cancel), await(AsyncDelegateFriendRequestAction.class,
				d -> new AsyncFriendRequestAction(activity, d).request(cancel, a, b.uid)));
		// After a's cancel, b's accept answers onAlreadyCancelBeforeAccept.
		assertEquals("onAlreadyCancelBeforeAccept", await(AsyncDelegateFriendRequestAction.class,
				d -> new AsyncFriendRequestAction(activity, d).request(HubFriendRequestActionType.HubFriendRequestActionType_Accept, b, a.uid)).get(0));
	}

	@Test
	public void rawXmlPostAnswersTheBodyOrFailsWhenTheServerIsOffline() throws Exception {
		String xml = "<com2ushub type='join_check_info' ver='1.0' lang='en'><checktype>nickname</checktype><value>nobody</value></com2ushub>";
		List<Object> r = await(AsyncDelegateRawXMLRequest.class, d -> new AsyncRawXMLRequest(activity, d).request(server.baseUrl() + "/func/auth.func", xml));
		// The answer is the raw response body, checked here for the result element.
		assertTrue(r.toString(), ((String) r.get(1)).contains("<result>100</result>"));
		assertEquals(Arrays.asList("onFail"), await(AsyncDelegateRawXMLRequest.class,
				d -> new AsyncRawXMLRequest(activity, d).request("https://127.0.0.1:1/func/auth.func", xml)));
	}

	@Test
	public void avatarUploadThenFetch() throws Exception {
		CurrentUser cu = login(join(), "pw");
		byte[] png = Util.getByteArrFromBitmap(Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888));
		// The bitmap's bytes are sent Base64-encoded together with their MD5. The avatar fetched
		// back must be 6 pixels wide.
		HashMap r = new RosemaryWSAccount().privateAvatarModify(cu, RosemaryWSAccount.avatartype_image, new String(Util.encodeBase64(png)), Util.getMD5Hash(png));
		assertEquals("100", r.get("result"));
		cu.privavatar = (String) r.get("privavatar");
		cu.setAvatarBitmapFromServer();
		assertEquals(6, cu.getPriavatarBitmap().getWidth());
	}

	@Test
	public void gameDataBackupThenRestore() throws Exception {
		long uid = Long.parseLong(login(join(), "pw").uid);
		// The data includes the bytes 0 and 0xff, so the round trip shows that every byte value
		// survives.
		byte[] save = { 1, 2, 3, 0, (byte) 0xff };
		GameDataManager up = new GameDataManager();
		assertTrue(up.uploadGameData(uid, true, "slot1", save));
		assertTrue(up.uploadCompleteGameData(uid, "slot1"));

		// A second manager checks, downloads and compares the bytes, then marks the download
		// complete.
		GameDataManager down = new GameDataManager();
		assertTrue(down.checkGameDataExist(uid));
		assertTrue(down.downloadGameData(uid, "slot1"));
		assertArrayEquals(save, down.getGameData());
		assertTrue(down.downloadCompleteGameData(uid, "slot1"));
	}

	@Test
	public void countryLookups() {
		CountryFlag flags = CountryFlag.getInstance();
		assertEquals("Korea", flags.getCountryNameWithCountry2Code("KR"));
		assertEquals("(+81)", flags.getCountryCallingCodeWithCountry2Code("JP"));
		assertEquals("FRA", flags.getCountry2CodeToCountry3Code("FR"));
		// Unknown codes fall back: XX gives eng and XXX gives en.
		assertEquals("eng", flags.getCountry2CodeToCountry3Code("XX"));
		assertEquals("DE", flags.getCountry3CodeToCountry2Code("DEU"));
		assertEquals("en", flags.getCountry3CodeToCountry2Code("XXX"));
		// A lower-case two-letter code is accepted.
		assertNotNull(flags.getDrawableWithCountry2Code("gb").getBitmap());
		assertNotNull(flags.getRegionFlag(flags.getIndexByCountryname("Japan")).getBitmap());
	}
}
