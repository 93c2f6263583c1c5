/*
 * Receives a result code and the point total on the UI thread from updateResultsRunnable.
 */
package com.daldavel.tapjoy;

public interface TapjoyResultListener extends TapjoyResultCodes
{

	void onTapjoyResultInUi(int result, int data);

}
