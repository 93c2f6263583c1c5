/*
 * Checks the title screen's jobs, each on a fresh Host: booting through the splash, options kept
 * across a restart, the terms page, network errors offline, reading a large save back, and notices
 * from the gateway. In this file a restart is pause, stop and destroy on the old Host's
 * controller, followed by a new Host that loads what the first one wrote.
 */
package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.daldavel.stub.gateway.GatewayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The title screen's jobs, each from the start, through StartActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartTest {

	@Test
	public void bootsThroughTheSplashToTheTitle() {
		Host host = new Host();
		// A new Host starts in mode 10, and until(20, 400) waits for mode 20 with screen 0
		// showing.
		assertEquals(10, host.game.mode);
		host.until(20, 400);
		assertEquals(20, host.game.mode);
		assertEquals(0, host.game.worldScene.screen);
	}

	@Test
	public void optionsAreKeptAcrossARestart() {
		Host host = new Host().title();
		host.tap(580, 130).frames(20);
		assertEquals(1, host.game.worldScene.screen);
		// These two taps on the options screen set soundOption to 0 and languageIndex to 2.
		host.tap(80, 160).tap(80, 220).frames(20);
		assertEquals(0, host.game.soundOption);
		assertEquals(2, host.game.languageIndex);
		host.tap(750, 60).frames(20);
		assertEquals(0, host.game.worldScene.screen);

		host.controller.pause().stop().destroy();
		Host again = new Host();
		assertEquals(0, again.game.soundOption);
		assertEquals(2, again.game.languageIndex);
	}

	@Test
	public void infoOpensTheTermsPage() {
		Host host = new Host().title();
		host.tap(620, 210).frames(20);
		assertEquals(2, host.game.worldScene.screen);
		// Robolectric's record of started activities must hold an ACTION_VIEW intent that carries
		// data.
		host.tap(350, 300).frames(20);
		Intent page = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertNotNull(page.getData());
		host.tap(750, 60).frames(20);
		assertEquals(0, host.game.worldScene.screen);
	}

	@Test
	public void offlineRankingAndBackupShowTheNetworkErrorAndTheStartBeginsAfresh() {
		Host.offline();
		// A first offline run starts a new game and so leaves a save behind for the second Host's
		// title.
		Host host = new Host().title().newGame(1);
		host.controller.pause().stop().destroy();
		host = new Host().title();
		// The expected text is built from the game's own message table for the current language,
		// in the form host.show() ends with.
		String networkError = "dialog \"" + host.game.networkErrorMessages[host.game.languageIndex] + "\"";
		host.tap(560, 280).frames(20);
		assertTrue(host.show().endsWith(networkError));
		host.press(DialogInterface.BUTTON_POSITIVE).tap(580, 130).frames(20).tap(480, 165).frames(20);
		assertTrue(host.show().endsWith(networkError));
		// After the dialog, 750,60 leaves the options screen and 600,60 starts the game, which
		// must reach mode 30.
		host.press(DialogInterface.BUTTON_POSITIVE).tap(750, 60).frames(20).tap(600, 60).frames(20).until(30, 100);
		assertEquals(30, host.game.mode);
	}

	@Test
	public void aSaveHoldingAllItsAssetLogsAndEventsIsReadBackOnTheNextStart() {
		Host host = new Host();
		// 150 identical asset logs, all of which must come back in logCount.
		for (int i = 0; i < 150; i++)
			host.game.shopLogger.addAssetLog("103", "Shop_Equip", 2001, "Equip_Buy_", 0, 1000, 100, 900);
		// The stage controller's count is set directly, so the save must carry 19 as well.
		host.game.stageScene.controller.count = 19;
		host.game.writeSaveFile();
		host.controller.pause().stop().destroy();
		Host again = new Host();
		assertEquals(150, again.game.shopLogger.logCount);
		assertEquals(19, again.game.stageScene.controller.count);
	}

	@Test
	public void noticesComeFromTheGateway() throws Exception {
		// This test starts its own gateway, and finally clears the property and stops it even when
		// an assertion fails.
		GatewayServer gateway = GatewayServer.start();
		try {
			gateway.addNotice("ENG", "2013-05-01", "Double gold this weekend");
			System.setProperty("gateway.url", gateway.url());
			Host host = new Host().until(20, 400).frames(2);
			// Sleeps without running frames, 20 ms at a time for up to 100 times, until a notice
			// comment arrives. The 185 frames after that bring up screen 4.
			for (int i = 0; i < 100 && host.game.shopLogger.commentCount == 0; i++)
				Thread.sleep(20);
			host.frames(185);
			assertEquals(4, host.game.worldScene.screen);
			assertEquals("Double gold this weekend", host.game.shopLogger.comments[0]);
			host.tap(750, 50).frames(20);
			assertEquals(0, host.game.worldScene.screen);
			// Closing the notice empties the comment list.
			assertEquals(0, host.game.shopLogger.commentCount);
		} finally {
			System.clearProperty("gateway.url");
			gateway.stop();
		}
	}
}
