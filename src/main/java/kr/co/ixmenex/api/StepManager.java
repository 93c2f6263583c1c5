package kr.co.ixmenex.api;

import android.content.Context;

/**
 * The step of the reward flow (0 new, 100 run seen, 200 claiming, 300 rewarded, negative after the
 * server refused the reward), kept in the app's preferences so that it lasts across runs.
 */
public class StepManager {
	private static final String PREFERENCES = "ixmenex_cpe_reward";
	private static final String STEP = "step";

	public static int getStep(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getInt(STEP, 0);
	}

	public static void setStep(Context context, int step) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putInt(STEP, step).commit();
	}
}
