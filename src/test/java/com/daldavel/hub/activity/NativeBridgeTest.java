/*
 * Calls HubConstant's static entry points as a native game would, against the test server, and
 * checks the static state they leave behind: the current user, session key, stored password,
 * search results, user pool and game data. These calls report back by posting to the main looper,
 * so reported waits for that post and runs it before the test reads the state. Tests that need a
 * session log in first through login.
 */
package com.daldavel.hub.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.User;
import com.daldavel.hub.internal.CSHubInternal;
import com.daldavel.hub.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A native game's requests through HubConstant, against the hub server stand-in; their reports reach the main thread. */
@RunWith(RobolectricTestRunner.class)
public class NativeBridgeTest extends HubScreensHost {
	/** Runs job, waits until it posts its report to the main thread, and runs that and what follows within 300 ms. */
	static void reported(Runnable job) throws InterruptedException {
		// Runs anything already queued, so that any later non-idle state comes from the job.
		shadowOf(Looper.getMainLooper()).idle();
		job.run();
		boolean posted = false;
		// Checks every 50 ms for at most 400 rounds (20 s). After a post, the loop ends after 6
		// quiet checks in a row: a single report arriving at 1 s ends it at about 1.3 s. Each new
		// post resets the count, so a chain of reports is run in full.
		for (int i = 0, quiet = 0; i < 400 && quiet < 6; i++) {
			Thread.sleep(50);
			if (!shadowOf(Looper.getMainLooper()).isIdle()) {
				posted = true;
				quiet = 0;
				shadowOf(Looper.getMainLooper()).idle();
			} else if (posted)
				quiet++;
		}
		// Fails the test if the job posted nothing within the 20 s.
		assertTrue("no report", posted);
	}

	static CurrentUser login(String nick) throws InterruptedException {
		// The accounts use the password "pw", and the user returned is the one the report left in
		// CSHubInternal.
		reported(() -> HubConstant.login(nick + "@mail.test", "pw", false, true, 1));
		return CSHubInternal.getInstance().getCurrentUser();
	}

	@Test
	public void opensTheHubOnAPageTheGameAsks() {
		HubConstant.openDashboard(1, null);
		shadowOf(Looper.getMainLooper()).idle();
		Intent hub = shadowOf(game).getNextStartedActivity();
		assertEquals(TabController.class.getName(), hub.getComponent().getClassName());
		// With page 1 the hub opens at tab 0; with page 5 and a uid, the intent carries a nested
		// "page" intent for ActivityMyInfo with that uid.
		assertEquals(0, hub.getIntExtra("tab", -1));
		HubConstant.openDashboard(5, "42");
		shadowOf(Looper.getMainLooper()).idle();
		Intent profile = shadowOf(game).getNextStartedActivity().getParcelableExtra("page");
		assertEquals(ActivityMyInfo.class.getName(), profile.getComponent().getClassName());
		assertEquals("42", profile.getStringExtra("uid"));
	}

	@Test
	public void logsInAndRefreshesTheSessionKey() throws Exception {
		// Cleared so the assertion sees the value this login sets, the MD5 hash of the password,
		// whereas joinLogin below keeps the plain password.
		HubConstant.joinTempPassword = null;
		CurrentUser user = login(account());
		assertEquals(Util.getMD5Hash("pw".getBytes()), HubConstant.joinTempPassword);
		String key = user.sessionkey;
		reported(() -> HubConstant.refreshSessionKey(2));
		// A new, non-null key on the same CurrentUser object shows that the refreshed key was
		// stored on it.
		assertNotEquals(key, user.sessionkey);
		assertNotNull(user.sessionkey);
	}

	@Test
	public void aJoinedTemporaryUserLogsIn() throws Exception {
		String nick = account();
		reported(() -> HubConstant.joinLogin(nick + "@mail.test", "pw", 1));
		CurrentUser user = CSHubInternal.getInstance().getCurrentUser();
		assertTrue(user.isTemp());
		assertEquals(nick, user.nickname);
		assertEquals("pw", HubConstant.joinTempPassword);
	}

	@Test
	public void findsPlayersForTheGame() throws Exception {
		String other = account();
		login(account());
		// Search results land in friendSearchList, and requested profiles must appear among
		// userPool's values with the matching uid and nickname.
		reported(() -> HubConstant.searchFriends(other));
		assertEquals(other, ((User) HubConstant.friendSearchList.get(0)).nickname);
		String uid = session(other).uid;
		reported(() -> HubConstant.requestBasicProfiles(uid));
		assertTrue(HubConstant.userPool.values().stream().anyMatch(u -> uid.equals(u.uid) && other.equals(u.nickname)));
	}

	@Test
	public void uploadsThenChecksAndDownloadsGameData() throws Exception {
		long uid = Long.parseLong(login(account()).uid);
		// The save includes a zero byte and 0xff, so the round trip must keep both low and high
		// byte values intact.
		byte[] save = { 1, 2, 3, 0, (byte) 0xff };
		// Upload, mark complete, check and download run in that order, each waiting for its
		// report; the check must count exactly one save.
		reported(() -> HubConstant.uploadGameData(uid, true, "slot1", save, 2));
		reported(() -> HubConstant.uploadCompleteGameData(uid, "slot1", 3));
		reported(() -> HubConstant.checkGameData(uid, 4));
		assertEquals(1, HubConstant.gameDataManager.size);
		reported(() -> HubConstant.downloadGameData(uid, "slot1", 5));
		assertArrayEquals(save, HubConstant.gameDataManager.getGameData());
	}
}
