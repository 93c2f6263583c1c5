/*
 * Drives the game's title screen through a Host against a HubServer and a GatewayServer started on
 * this machine. It checks gifts and ranking, a gateway that cannot be reached, and backup and
 * restore of the save. The servers start once for the whole class and reach the code through the
 * hub.url and gateway.url system properties. Each test builds a logged-in Host through loggedIn,
 * and logout runs after each test so the next login starts with no hub user. The players counter
 * keeps signup nicknames distinct, because one hub server serves every test.
 */
package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.daldavel.hub.api.async.AsyncLogin;
import com.daldavel.hub.api.asyncdelegate.AsyncDelegateLogin;
import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.internal.CSHubInternal;
import com.daldavel.hub.rosemary.RosemarySharedData;
import com.daldavel.hub.rosemary.RosemaryWSAuth;
import com.daldavel.hub.util.Util;
import com.daldavel.stub.gateway.GatewayServer;
import com.daldavel.stub.hubserver.HubServer;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The title's hub jobs, each from the start, through StartActivity, against the hub and gateway
 * server stand-ins: the player signs up and logs in to the hub, then comes back to the game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class HubJobsTest {
	static HubServer hub;
	static GatewayServer gateway;
	/**
	 * Signup counter: each loggedIn call increments it before building the nickname, so the
	 * players are hero1x, then hero2x, and so on.
	 */
	static int players;

	@BeforeClass
	public static void startServers() throws Exception {
		hub = HubServer.start();
		gateway = GatewayServer.start();
		System.setProperty("hub.url", hub.baseUrl());
		System.setProperty("gateway.url", gateway.url());
		// Nulls the static rosemarySharedData field by reflection, so an instance built before the
		// properties above were set is dropped.
		ReflectionHelpers.setStaticField(RosemarySharedData.class, "rosemarySharedData", null);
	}

	@AfterClass
	public static void stopServers() {
		System.clearProperty("gateway.url");
		// Nulled again so that a later test class does not receive this class's instance.
		ReflectionHelpers.setStaticField(RosemarySharedData.class, "rosemarySharedData", null);
		hub.stop();
		gateway.stop();
	}

	@After
	public void logout() {
		CSHubInternal.getInstance().logoutUser();
	}

	/**
	 * A player with a saved game (a hero picked, then a new run) signs up and logs in through the
	 * hub's API (what its screens do), then returns to the game.
	 */
	private Host loggedIn() throws Exception {
		// A throwaway Host starts a new game with hero 1 and is torn down through pause, stop and
		// destroy. This leaves a saved game for the second Host to load.
		new Host().title().newGame(1).controller.pause().stop().destroy();
		Host host = new Host();
		// The pre-increment gives each call a fresh nickname, since the hub refuses a taken one.
		String nick = "hero" + ++players + "x";
		// Signs up directly through the web-service call with the MD5 hash of "pw". It expects
		// result "100", the same code the fresh joins in HubApiTest return.
		assertEquals("100", new RosemaryWSAuth().setJoin(nick, nick + "@mail.test", Util.getMD5Hash("pw".getBytes()), "20").get("result"));
		// Only onSuccess counts this latch down, and onFail does nothing, so a failed login
		// surfaces as the await below returning false.
		CountDownLatch done = new CountDownLatch(1);
		new AsyncLogin(host.activity, new AsyncDelegateLogin() {
			public void onSuccess(CurrentUser user) {
				done.countDown();
			}

			public void onFail(Object tag, String method, String msg) {
			}
		}).request(nick, "pw");
		// Keeps the game stepping one frame at a time with a 20 ms sleep, for up to 200 turns, and
		// leaves early once the latch is released.
		for (int i = 0; i < 200 && done.getCount() > 0; i++)
			host.frames(1).sleep(20);
		// A last wait of one second; false here means onSuccess never arrived.
		assertTrue(done.await(1, TimeUnit.SECONDS));
		host.controller.pause().resume();
		// The game's hubUid has to equal the hub's current uid, which is parsed from its string
		// form.
		assertEquals(Long.parseLong(CSHubInternal.getInstance().getCurrentUser().uid), host.game.hubUid);
		return host.title();
	}

	@Test
	public void rankingAndGiftsComeFromTheGateway() throws Exception {
		// Queued on the gateway before login, so the gift list fetched later contains it. The 500
		// is checked against the gold below.
		gateway.addGift(0, 1, 500, "Welcome gift");
		Host host = loggedIn();
		int gold = host.game.playerData.maxCredits;
		host.tap(560, 280);
		// Waits for screen 5, whose first shopLogger comment must be the gift's text.
		for (int i = 0; i < 200 && host.game.worldScene.screen != 5; i++)
			host.frames(1).sleep(20);
		assertEquals(5, host.game.worldScene.screen);
		assertEquals("Welcome gift", host.game.shopLogger.comments[0]);
		// After this tap the gold must be exactly 500 above the value read before.
		host.tap(750, 50).frames(20);
		assertEquals(gold + 500, host.game.playerData.maxCredits);
		// The game then moves on by itself to screen 3, where rankCount must be above zero.
		for (int i = 0; i < 200 && host.game.worldScene.screen != 3; i++)
			host.frames(1).sleep(20);
		assertEquals(3, host.game.worldScene.screen);
		assertTrue(host.game.shopLogger.rankCount > 0);
		host.tap(750, 50).frames(20);
		assertEquals(0, host.game.worldScene.screen);
	}

	@Test
	public void aGatewayThatCannotBeReachedLeavesTheTitleUsable() throws Exception {
		Host host = loggedIn();
		// Binds a loopback socket on a free port and closes it after reading the port. The URL
		// then names a port with nothing listening on it.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		host.game.shopLogger.gatewayUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/gateway.php";
		closed.close();
		host.tap(560, 280);
		// Stops as soon as no request is pending and the menu is no longer locked, or after 100
		// turns.
		for (int i = 0; i < 100 && (host.game.shopLogger.requestPending || host.game.worldScene.menuLocked); i++)
			host.frames(1).sleep(20);
		assertFalse(host.game.worldScene.menuLocked);
		assertEquals(0, host.game.worldScene.screen);
	}

	@Test
	public void theSaveIsBackedUpToTheHubAndRestored() throws Exception {
		Host host = loggedIn();
		// The tap at 580,130 opens screen 1, the options screen in StartTest. The tap at 480,165
		// starts the backup, and a dialog shows the outcome.
		host.tap(580, 130).frames(20).tap(480, 165).frames(20);
		assertNotNull(host.dialog());
		// The hub now holds data for this uid, and no GameSaveFile exists in the files directory.
		assertTrue(host.game.dataManager.checkGameDataExist(host.game.hubUid));
		assertFalse(new File(host.activity.getFilesDir(), "GameSaveFile").exists());

		host.controller.pause().stop().destroy();
		host = new Host();
		host.controller.pause().resume();
		// A fresh Host is resumed, then restores through the option at 480,225 and the positive
		// button of the dialog that follows.
		host.title().tap(580, 130).frames(20).tap(480, 225).frames(20);
		host.press(DialogInterface.BUTTON_POSITIVE).frames(5);
		assertNotNull(host.dialog());
		assertTrue(new File(host.activity.getFilesDir(), "GameSave").exists());

		host.controller.pause().stop().destroy();
		host = new Host();
		// A third Host must report that its game was loaded from the backup.
		assertTrue(host.game.loadedFromBackup);
	}
}
