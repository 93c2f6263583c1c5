/*
 * Integer codes that ChartBoostModule reports for each interstitial event, either to native code
 * or to a ChartboostNotifier.
 */
package com.daldavel.ads.chartboost;

public interface CallbackResult {

	public static final int requestResult = 0;
	public static final int cancelResult = 1;
	public static final int reservedResult = 2;
	public static final int loadSuccess = 3;
	public static final int loadFailed = 4;
	public static final int close = 5;
	public static final int click = 6;
}
