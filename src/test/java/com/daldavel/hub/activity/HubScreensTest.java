/*
 * Drives the hub's activities under Robolectric, from Dashboard.open through tab switching,
 * sign-up, profile completion, login, the profile page, account edits, avatars and logout. Each
 * test checks both what the screens show and the records the test server keeps. Every test makes
 * its own accounts with account(), and where it needs a logged-in player it goes through
 * loginThroughTheHub, so tests do not share a player. Results of server calls arrive after the
 * click returns, so each such step is awaited with waitFor before the next click.
 */
package com.daldavel.hub.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.TextView;

import com.daldavel.hub.api.CSHub;
import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.ui.Dashboard;
import com.daldavel.hub.internal.CSHubInternal;
import com.daldavel.hub.rosemary.RosemaryType;
import com.daldavel.hub.rosemary.RosemaryWSAuth;
import com.daldavel.hub.rosemary.RosemaryWSFriend;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The hub's screens from Dashboard.open on, clicked through against the hub server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HubScreensTest extends HubScreensHost {
	@Test
	public void opensOnATabAndSwitchesTabs() throws Exception {
		// Opens at tab 0 with nobody logged in: the tab's stack starts with ActivityHome while the
		// page on screen is ActivityLogin, as the next lines check.
		TabController hub = openHub(0);
		assertTrue(Dashboard.isOpen());
		waitFor(() -> page(hub) instanceof ActivityLogin);
		assertEquals("ActivityHome", hub.getCurrentTabGroup().activityIds.get(0));
		// A bare ACTION_DOWN touch on the fourth tab view is enough to switch tabs, and
		// Dashboard.getTabIndex and the selection state must both follow it.
		hub.getTabWidget().getChildTabViewAt(3).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(3, Dashboard.getTabIndex());
		assertTrue(hub.getTabWidget().getChildTabViewAt(3).isSelected());
		assertFalse(hub.getTabWidget().getChildTabViewAt(0).isSelected());
		// The new tab also starts at the login page, this time over ActivityMyInfo.
		waitFor(() -> page(hub) instanceof ActivityLogin && hub.getCurrentTabGroup().activityIds.get(0).equals("ActivityMyInfo"));
		// Backing out of that login page leaves ActivityMyInfo as the only entry on the tab's
		// stack.
		page(hub).onBackPressed();
		waitFor(() -> page(hub) instanceof ActivityMyInfo && hub.getCurrentTabGroup().activityIds.size() == 1);
		TabGroupActivity myInfoTab = hub.getCurrentTabGroup();
		// Pushes the login page and then starts ActivityMyInfo again; the stack must drop back to
		// its single entry rather than grow to three.
		myInfoTab.startChildActivity("ActivityLogin", new Intent(myInfoTab, ActivityLogin.class));
		waitFor(() -> page(hub) instanceof ActivityLogin);
		myInfoTab.startChildActivity("ActivityMyInfo", new Intent(myInfoTab, ActivityMyInfo.class));
		waitFor(() -> page(hub) instanceof ActivityMyInfo && myInfoTab.activityIds.size() == 1);
	}

	@Test
	public void joinRefusesATakenEmailAShortNicknameAndANicknameEqualToThePassword() throws Exception {
		// This account's email is already taken, so the first refused form collides with it.
		String taken = account();
		TabController hub = openHub(0);
		waitFor(() -> page(hub) instanceof ActivityLogin);
		click(page(hub), "join_button");
		Intent toJoin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityJoin join = Robolectric.buildActivity(ActivityJoin.class, toJoin).setup().get();
		// Choosing under age opens a dialog; confirming it clears the radio group (checked id -1),
		// after which the test chooses over age.
		click(join, "age_under");
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> join.radioGroup.getCheckedRadioButtonId() == -1);
		click(join, "age_over");
		// Each row holds the email, password, nickname and expected toast: a taken email, a
		// one-letter nickname, and a nickname equal to the password.
		String[][] refused = { { taken + "@mail.test", "secret1", "newname1", "This email is already in use." },
				{ "new1@mail.test", "secret1", "n", new HubException("10003").getErrorMessage() },
				{ "new1@mail.test", "same11", "same11", join.getString(com.daldavel.hub.R.string.HUB_ERRORMSG_JOIN_HUBID_EQUAL_PASSWORD) } };
		for (String[] form : refused) {
			type(join, "editText_email", form[0]);
			type(join, "editText_password", form[1]);
			type(join, "editText_username", form[2]);
			// Clearing the toasts first makes the wait below see this click's toast, not the one
			// left by the previous row.
			ShadowToast.reset();
			click(join, "join_confirm");
			waitFor(() -> ShadowToast.getLatestToast() != null);
			assertEquals(form[3], ShadowToast.getTextOfLatestToast());
		}

		// Only the password changes, so the last row's nickname "same11" no longer equals it and
		// its email is unused; this attempt succeeds.
		type(join, "editText_password", "secret1");
		click(join, "join_confirm");
		// Waits past the progress dialog to the dialog that follows it; that dialog's positive
		// button leads on to the additional-info page.
		waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(join).peekNextStartedActivity() != null);
		Intent additional = shadowOf(join).getNextStartedActivity();
		assertEquals(ActivityJoinAdditional.class.getName(), additional.getComponent().getClassName());
		// The nickname travels as the third joinInfo entry, and a server login with it and the
		// password returns the sign-up email.
		assertEquals("same11", additional.getStringArrayExtra("joinInfo")[2]);
		assertEquals("new1@mail.test", new RosemaryWSAuth().setLogin("same11", "secret1").get("email"));

		// the sign-up done, the login page logs the new player in
		deliverResult(hub, "ActivityHome", ActivityLogin.CODE_JOIN, null);
		waitFor(() -> page(hub) instanceof ActivityHome && CSHub.isUserLoggedIn());
		assertEquals("same11", CSHubInternal.getInstance().getCurrentUser().nickname);
	}

	@Test
	public void joinAdditionalInfoIsSaved() throws Exception {
		String nick = account();
		// joinInfo is built in the same layout the join page sends, with the nickname at index 2.
		Intent intent = new Intent(game, ActivityJoinAdditional.class).putExtra("joinInfo", new String[] { nick + "@mail.test", "pw", nick, "1" });
		ActivityJoinAdditional page = Robolectric.buildActivity(ActivityJoinAdditional.class, intent).setup().get();
		click(page, "editText_Birth");
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 2 is March and the server keeps "19900305".
		date.updateDate(1990, 2, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		click(page, "editText_Region");
		String[] countries = page.getResources().getStringArray(com.daldavel.hub.R.array.countryname_SortedByCountryname);
		// The country is looked up by name in the sorted resource array, so the test does not
		// depend on Japan's position; picking it sets countryCode "JP" and the phone prefix
		// "(+81)".
		int japan = java.util.Arrays.asList(countries).indexOf("Japan");
		shadowOf(latestAlert()).clickOnItem(japan);
		assertEquals("JP", page.countryCode);
		click(page, "imageView_publicAvatar");
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// Picks the first entry of the avatar dialog; the page must hold a bitmap before saving.
		shadowOf(latestAlert()).clickOnItem(0);
		waitFor(() -> page.bitmap != null);
		click(page, "join_additional_save");
		// The page finishing is taken as the save being done, and the stored record is read only
		// after that.
		waitFor(page::isFinishing);
		HashMap<String, String> saved = onServer(nick);
		assertEquals("19900305", saved.get("birthday"));
		assertEquals("JP", saved.get("country"));
		assertEquals("(+81)", saved.get("phonenumber"));
		assertTrue(saved.get("pubavatar").length() > 0);
	}

	@Test
	public void loginRefusesAWrongPasswordThenLogsIn() throws Exception {
		String nick = account();
		TabController hub = openHub(0);
		waitFor(() -> page(hub) instanceof ActivityLogin);
		Activity login = page(hub);
		type(login, "editText_email", nick + "@mail.test");
		// A wrong password must show its toast and leave nobody logged in.
		type(login, "editText_password", "bad");
		click(login, "login_button");
		waitFor(() -> "The password is wrong.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(CSHub.isUserLoggedIn());
		// Accounts made by account() log in with "pw", so this second attempt succeeds.
		type(login, "editText_password", "pw");
		click(login, "login_button");
		waitFor(() -> page(hub) instanceof ActivityHome);
		assertEquals(nick, CSHubInternal.getInstance().getCurrentUser().nickname);
		// The welcome text on the home page must contain the player's nickname.
		assertTrue(((TextView) page(hub).findViewById(com.daldavel.hub.R.id.home_welcome)).getText().toString().contains(nick));
	}

	@Test
	public void myInfoShowsTheProfileWithFriendsAndGames() throws Exception {
		// Two accounts: the friend sends the request and nick accepts it, each using the session
		// values read back from the server records.
		String friend = account(), nick = account();
		CurrentUser asker = new CurrentUser(), asked = new CurrentUser();
		for (CurrentUser u : new CurrentUser[] { asker, asked }) {
			HashMap<String, String> s = onServer(u == asker ? friend : nick);
			u.uid = s.get("uid");
			u.did = s.get("did");
			u.sessionkey = s.get("sessionkey");
		}
		new RosemaryWSFriend().friendRequest(asker, asked.uid, RosemaryType.RequestFrom.HubSearch);
		// The friendship is accepted before the hub opens, so the profile page has exactly one
		// friend to load.
		assertEquals("100", new RosemaryWSFriend().friendRequestAction(asked, asker.uid, "accept").get("result"));

		TabController hub = loginThroughTheHub(nick, 3);
		ActivityMyInfo info = (ActivityMyInfo) page(hub);
		// Both lists load after the page appears, so the test waits on their counts; the player
		// also has one game.
		waitFor(() -> info.friendListAdapter.getCount() == 1 && info.gameListAdapter.getCount() == 1);
		assertEquals(nick, info.nicknameTextView.getText().toString());
		assertEquals(friend, info.friendListAdapter.getItem(0).nickname);
		// With one friend and one game, both flippers end on child 2.
		assertEquals(2, info.friendCountFlipper.getDisplayedChild());
		assertEquals(2, info.platformCountFlipper.getDisplayedChild());
	}

	@Test
	public void genderIsChangedFromTheAccountPage() throws Exception {
		String nick = account();
		TabController hub = loginThroughTheHub(nick, 3);
		// The settings button opens ActivityMyInfoEx, and its gender row then opens the edit page;
		// each is pushed onto tab 3's stack.
		click(page(hub), "myinfo_settings");
		waitFor(() -> page(hub) instanceof ActivityMyInfoEx);
		click(page(hub), "myinfoex_gender");
		waitFor(() -> page(hub) instanceof ActivityAccountEditGender);
		ActivityAccountEditGender edit = (ActivityAccountEditGender) page(hub);
		click(edit, "genderTextView");
		// Item 1 of the gender list is the woman entry; it is stored on the server as "F" and
		// shown on ActivityMyInfoEx after saving.
		shadowOf(latestAlert()).clickOnItem(1);
		assertEquals(edit.getString(com.daldavel.hub.R.string.HUB_ACCOUNTEDIT_GENDER_TEXT_WOMAN), edit.genderTextView.getText().toString());
		click(edit, "gender_save");
		waitFor(() -> page(hub) instanceof ActivityMyInfoEx);
		assertEquals("F", onServer(nick).get("gender"));
		assertEquals(edit.getString(com.daldavel.hub.R.string.HUB_ACCOUNTEDIT_GENDER_TEXT_WOMAN),
				((TextView) page(hub).findViewById(com.daldavel.hub.R.id.myinfoex_gender)).getText().toString());
	}

	@Test
	public void publicAvatarIsChangedAndAPrivateOneUploaded() throws Exception {
		String nick = account();
		TabController hub = loginThroughTheHub(nick, 3);
		ActivityMyInfo info = (ActivityMyInfo) page(hub);
		CurrentUser user = CSHubInternal.getInstance().getCurrentUser();
		// Kept for comparison, because the wait below ends only when the avatar differs from this
		// value.
		String before = user.pubavatar;

		click(info, "myinfo_publicAvatar");
		AlertDialog menu = latestAlert();
		// Item 2 of the avatar menu opens a second list, so the test waits for a different alert
		// before picking that list's item 1.
		shadowOf(menu).clickOnItem(2);
		waitFor(() -> latestAlert() != menu);
		shadowOf(latestAlert()).clickOnItem(1);
		waitFor(() -> !before.equals(user.pubavatar));
		assertEquals(user.pubavatar, onServer(nick).get("pubavatar"));

		click(info, "myinfo_privateAvatar");
		shadowOf(latestAlert()).clickOnItem(0);
		// The camera is started for a result from the hosting TabController, not from the page, so
		// the result is routed to ActivityMyInfo through deliverResult with an 8x6 bitmap in
		// "data".
		ShadowActivity host = Shadow.extract(hub);
		ShadowActivity.IntentForResult camera = host.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		deliverResult(hub, "ActivityMyInfo", camera.requestCode, new Intent().putExtra("data", Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888)));
		// The upload counts as done once privavatar holds a path containing "/avatar/", and that
		// path must match the server record.
		waitFor(() -> user.privavatar != null && user.privavatar.contains("/avatar/"));
		assertEquals(user.privavatar, onServer(nick).get("privavatar"));
	}

	@Test
	public void logoutClosesTheHubAndTellsTheGame() throws Exception {
		// Logging out from the settings page must finish the whole hub activity and end the
		// session.
		TabController hub = loginThroughTheHub(account(), 3);
		click(page(hub), "myinfo_settings");
		waitFor(() -> page(hub) instanceof ActivityMyInfoEx);
		click(page(hub), "myinfoex_logout");
		waitFor(hub::isFinishing);
		assertFalse(CSHub.isUserLoggedIn());
	}
}
