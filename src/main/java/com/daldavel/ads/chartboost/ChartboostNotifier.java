/*
 * Receives CallbackResult codes from ChartBoostModule, which calls it on the UI thread.
 */
package com.daldavel.ads.chartboost;

public interface ChartboostNotifier extends CallbackResult {

	public void onChartboostResultInUi(int callbackResult);
}
