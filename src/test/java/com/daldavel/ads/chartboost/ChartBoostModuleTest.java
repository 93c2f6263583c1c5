/*
 * Drives a ChartBoostModule on a Robolectric activity and checks the order of the result codes its
 * callback reports. The callback prints each code by name and records it, and shownAd takes the ad
 * as the content view's last child.
 */
package com.daldavel.ads.chartboost;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The interstitial's jobs over the Chartboost stand-in; the first test is the README's example. */
@RunWith(RobolectricTestRunner.class)
public class ChartBoostModuleTest implements CallbackResult {
	/**
	 * Looked up by result code, so each code the module reports must be an index into this array.
	 */
	private static final String[] NAMES = {"request", "cancel", "reserved", "loadSuccess", "loadFailed", "close", "click"};
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<Integer> results = new ArrayList<Integer>();
	private final ChartBoostModule module = new ChartBoostModule(activity, null, result -> {
		System.out.println("Chartboost result: " + NAMES[result]);
		results.add(result);
	});

	/** The ad on screen: its ad area first, then its close button. */
	private ViewGroup shownAd() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		System.out.println("Chartboost: an interstitial is on screen");
		return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
	}

	@Test
	public void installsLoadsAndShowsAnInterstitial() {
		module.install("example-app", "example-signature");
		module.loadInterstitial();
		module.showInterstitial();
		// Clicking the ad area reports click; in the second round the close button reports close
		// and takes the ad off, leaving content empty.
		shownAd().getChildAt(0).performClick();
		module.loadInterstitial();
		module.showInterstitial();
		shownAd().getChildAt(1).performClick();
		assertEquals(Arrays.asList(requestResult, loadSuccess, click, requestResult, loadSuccess, close), results);
		assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
	}

	@Test
	public void failsWithoutASignatureAndCancelsWhenDisabled() {
		// With an empty signature the load fails; once disabled, a load reports only cancelResult.
		module.install("example-app", "");
		module.loadInterstitial();
		module.setInterstitialEnabled(false);
		module.loadInterstitial();
		assertEquals(Arrays.asList(requestResult, loadFailed, cancelResult), results);
	}
}
