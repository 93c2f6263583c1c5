/*
 * Result codes: negative values are failures, positive ones are successes and the PAUSED notice,
 * and dispatchResult relies on that sign split.
 */
package com.daldavel.tapjoy;

public interface TapjoyResultCodes
{
	int GET_TAP_POINTS_ERROR = -1;
	int NO_FULL_SCREEN_AD = -2;
	int SPEND_TAP_POINTS_ERROR = -3;
	int AWARD_POINTS_ERROR = -4;

	int POINTS_UPDATED = 1;
	int FULL_SCREEN_AD_SHOWN = 2;
	int SPEND_POINTS_RESPONSE = 3;
	int AWARD_POINTS_RESPONSE = 4;
	int PAUSED = 5;

}
