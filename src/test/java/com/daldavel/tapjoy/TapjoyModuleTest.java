/*
 * Runs TapjoyModule on a Robolectric activity with a listener that appends "result:points" to
 * results, then compares the whole list. Each call goes through run, which idles the main looper
 * so the listener's turn happens before the next call. JUnit makes a new instance for each test,
 * so each test has its own module, activity and list.
 */
package com.daldavel.tapjoy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The module's jobs over the Tapjoy stand-in, results to a Java listener; the first two are the README's example. */
@RunWith(RobolectricTestRunner.class)
public class TapjoyModuleTest implements TapjoyResultCodes {
	private final List<String> results = new ArrayList<String>();
	private final TapjoyModule module = new TapjoyModule(Robolectric.buildActivity(Activity.class).setup().get(), null,
			(result, data) -> {
				System.out.println("  -> " + name(result) + ", points " + data);
				results.add(result + ":" + data);
			});

	/**
	 * Finds the TapjoyResultCodes constant with this value for the printout, falling back to the
	 * number itself.
	 */
	private static String name(int result) {
		for (Field code : TapjoyResultCodes.class.getFields()) {
			try {
				if (code.getInt(null) == result) {
					return code.getName();
				}
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		return String.valueOf(result);
	}

	/** Runs the call, then the listener's turn on the UI thread. */
	private void run(String label, Runnable call) {
		System.out.println("Tapjoy: " + label);
		call.run();
		// Without this idle, the listener's results would wait in the looper and the final
		// assertion would see too few entries.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void connect(String secretKey) {
		module.setConnectInfo2("example-app", secretKey);
		module.connect();
	}

	@Test
	public void keepsEachUsersPoints() {
		connect("example-secret");
		module.setUserId("player1");
		module.setEarnedPointsNotifier2();
		run("player1's points", () -> module.getPoints2());
		run("award 10", () -> module.awardPoints2(10));
		run("spend 3", () -> module.spendPoints2(3));
		run("spend 50", () -> module.spendPoints2(50));
		run("points, 7 earned since the last look", () -> module.getPoints2());
		module.setUserId("player2");
		run("player2's points", () -> module.getPoints2());
		// Points go 0, then 10 after the award, then 7 after spending 3; spending 50 fails with a
		// negative code and keeps 7. The fifth run adds two entries, "1:7" twice, and player2
		// starts again at 0.
		assertEquals(Arrays.asList("1:0", "4:10", "3:7", "-3:7", "1:7", "1:7", "1:0"), results);
	}

	@Test
	public void showsAdsAndTheOfferWall() {
		connect("example-secret");
		run("full-screen ad", () -> module.getFeaturedApp2());
		run("pause", () -> module.onActivityPaused());
		run("resume", () -> module.onActivityResumed());
		run("offer wall", () -> module.showOffers2());
		run("resume", () -> module.onActivityResumed());
		run("resume", () -> module.onActivityResumed());
		// The six runs produce only three entries, so not every call reports to the listener.
		assertEquals(Arrays.asList("2:0", "5:0", "5:0"), results);
	}

	@Test
	public void reportsErrorsWhenNotConnected() {
		connect("");
		run("points", () -> module.getPoints2());
		run("award 5", () -> module.awardPoints2(5));
		run("full-screen ad", () -> module.getFeaturedApp2());
		// Each of the three calls reports its own negative code with zero points.
		assertEquals(Arrays.asList("-1:0", "-4:0", "-2:0"), results);
	}
}
