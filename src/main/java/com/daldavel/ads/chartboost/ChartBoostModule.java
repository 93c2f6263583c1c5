/*
 * Wraps the SDK object h for one Activity and turns its interstitial listener callbacks into
 * CallbackResult codes. initialize registers a listener whose methods call dispatchResult.
 * dispatchResult sends a code to the native a(int) while no notifier is set, and posts it to the
 * notifier's onChartboostResultInUi on the UI thread once one is set. interstitialEnabled is read
 * both by loadInterstitial and by the display callback, and interstitialLoaded links
 * loadInterstitial to showInterstitial.
 */
package com.daldavel.ads.chartboost;

import android.app.Activity;
import android.view.View;

import com.chartboost.sdk.h;
import com.chartboost.sdk.i;
import com.daldavel.module.AppStateAdapter;
import com.daldavel.module.Modulable;
import com.daldavel.module.util.Logger;
import com.daldavel.module.util.LoggerGroup;
import com.daldavel.module.view.SurfaceViewWrapper;

public class ChartBoostModule extends AppStateAdapter implements CallbackResult, ModuleInfo, Modulable  {

	private final Logger logger;
	private Activity activity;
	private SurfaceViewWrapper surfaceWrapper;
	/**
	 * Set only by the Activity-only constructor, before initialize runs, so that initialize skips
	 * the native a() call.
	 */
	private boolean androidSdkMode = false;

	private boolean paused = false;
	
	/**
	 * When false, loadInterstitial and the display callback both report cancelResult instead of
	 * going on.
	 */
	private boolean interstitialEnabled = true;
	/**
	 * Set true on the UI thread when a load starts, and cleared by a load failure or when
	 * showInterstitial uses it.
	 */
	private boolean interstitialLoaded = false;

	/**
	 * While null, results go to native a(int); otherwise they are posted to this notifier.
	 */
	private ChartboostNotifier notifier = null;
	
	h chartboost = null;

	public ChartBoostModule(Activity activity) {
		androidSdkMode = true;
		logger = LoggerGroup.createLogger(moduleName, activity);
		initialize(activity, null, null);
	}

	/**
	 * With no notifier, initialize calls native a() only if surfaceWrapper is non-null, and
	 * results go to native a(int) until setNotifier is called.
	 */
	public ChartBoostModule(Activity activity, SurfaceViewWrapper surfaceWrapper) {
		logger = LoggerGroup.createLogger(moduleName, activity);
		initialize(activity, surfaceWrapper, null);
	}

	public ChartBoostModule(Activity activity, SurfaceViewWrapper surfaceWrapper, ChartboostNotifier notifier) {
		logger = LoggerGroup.createLogger(moduleName, activity);
		initialize(activity, surfaceWrapper, notifier);
	}

	private void initialize(Activity activity, SurfaceViewWrapper surfaceWrapper, ChartboostNotifier notifier) {
		this.activity = activity;
		this.surfaceWrapper = surfaceWrapper;

		chartboost = h.a(this.activity);
		// Each listener method logs its event and, except b(View), maps it to one code through
		// dispatchResult.
		chartboost.a(new i() {

			// Reports requestResult and returns true on every call.
			public boolean a() {
				logger.d(moduleName, "shouldRequestInterstitial. callback: CB_REQUEST");
				dispatchResult(requestResult);
				return true;
			}

			// The enabled flag is checked again at display time, so disabling after a load still
			// gives false with cancelResult.
			public boolean a(View view) {
				if (interstitialEnabled) {
					logger.d(moduleName, "shouldDisplayInterstitial. Show dialog! callback: CB_LOAD_SUCCESS");
					dispatchResult(loadSuccess);
					return true;
				} else {
					logger.d(moduleName, "shouldDisplayInterstitial. callback: CB_CANCEL_SUCCESS");
					dispatchResult(cancelResult);
					return false;
				}
			}

			// Clearing the flag makes a later showInterstitial only log, rather than calling e().
			public void b() {
				logger.i(moduleName, "didFailToLoadInterstitial. callback: CB_LOAD_FAILED");
				interstitialLoaded = false;
				dispatchResult(loadFailed);
			}

			public void b(View view) {
				logger.d(moduleName, "didDismissInterstitial");
			}

			public void c(View view) {
				logger.d(moduleName, "didCloseInterstitial. Click close button. callback: CB_CLOSE");
				dispatchResult(close);
			}

			public void d(View view) {
				logger.d(moduleName, "didClickInterstitial. Click interstitial. callback: CB_CLICK");
				dispatchResult(click);
			}
		});
		
		setNotifier(notifier);

		// Native a() runs only when there is no notifier, androidSdkMode is false and a wrapper
		// was given, for example the two-argument constructor with a non-null wrapper.
		if (this.notifier != null || androidSdkMode) {
			logger.d(moduleName, "Android SDK mode!");

		} else {
			if (this.surfaceWrapper != null) {
				logger.d(moduleName, "NDK mode. Call native initialize.");
				a();
			}
		}
	}
	
	/**
	 * The native path runs on the caller's thread; the notifier path always moves to the UI thread
	 * through postResult.
	 */
	private void dispatchResult(int callbackResult) {
		if (notifier == null) {
			a(callbackResult);
		} else {
			postResult(callbackResult);
		}
	}
	
	private void postResult(final int callbackResult) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				notifier.onChartboostResultInUi(callbackResult);
			}
		});
	}
	
	public native void a();
	
	public native void a(int callbackResult);

	/**
	 * Can be called after construction to move dispatch from native a(int) to the notifier;
	 * passing null moves it back.
	 */
	public void setNotifier(ChartboostNotifier notifier) {
		this.notifier = notifier;
		if (this.notifier != null) {
			logger.d(moduleName, "Success! Set notifier.");
		} else {
			logger.d(moduleName, "Error! Notifier is null.");
		}
	}

	/**
	 * The three calls on chartboost run in this order on the UI thread, and install returns before
	 * they run.
	 */
	public void install(final String appId, final String appSignature) {
		logger.i(moduleName, "install! appId: " + appId);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				chartboost.a(appId);
				chartboost.b(appSignature);
				chartboost.d();
			}
		});
	}

	public void enableLogging(boolean enabled) {
		setLogged(enabled);
		logger.d(moduleName, "Module v" + getVersion());
	}
	
	/**
	 * When disabled, it reports cancelResult at once and sets no flag.
	 */
	public void loadInterstitial() {
		if (interstitialEnabled) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					interstitialLoaded = true; 
					chartboost.f();
				}
			});
		} else {
			logger.d(moduleName, "Disable state. callback: CB_LOAD_FAILED");
			dispatchResult(cancelResult);
		}
	}

	public void setInterstitialEnabled(boolean interstitialEnabled) {
		this.interstitialEnabled = interstitialEnabled;
		
		if (!this.interstitialEnabled) {
			logger.d(moduleName, "Disable state.");
		} else {
			logger.d(moduleName, "Enable state.");
		}
	}

	/**
	 * The flag is cleared before e(), so each load permits one show.
	 */
	public void showInterstitial() {
		if (interstitialLoaded) {
			interstitialLoaded = false;		
			chartboost.e();			
		} else {
			logger.i(moduleName, "Please loadInterstitial!");
		}
	}

	public void pause2() {
		logger.d(moduleName, "pause()");
		paused = true;
	}
	
	public void destroy() {
		
	}

	public void resume2() {
		logger.d(moduleName, "resume()");
		paused = false;

		h.a(activity);
	}

	@Override
	public String getName() {
		return moduleName;
	}

	@Override
	public String[] getPermission() {
		return permissions;
	}

	@Override
	public String getVersion() {
		return moduleVersion;
	}

	/**
	 * AppStateAdapter lifecycle hooks forward to pause2 and resume2.
	 */
	@Override
	public void onActivityPaused() {
		pause2();
	}

	@Override
	public void onActivityResumed() {
		resume2();
	}
	
	@Override
	public void setAppIdForIdentity(String appId) {

	}

	@Override
	public void setLogged(boolean logged) {
		logger.setLogged(logged);
		logger.d(moduleName, "Enable Logging");
	}
}
