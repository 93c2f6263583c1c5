/*
 * Wraps the Tapjoy SDK: public methods forward user, connect, points and offer requests to
 * com.tapjoy.c.a(), and the module registers itself as every SDK listener. Each SDK callback
 * stores the latest point total and passes a TapjoyResultCodes value to dispatchResult.
 * dispatchResult either queues native calls onto the SurfaceViewWrapper or posts
 * updateResultsRunnable to a UI-thread Handler for the TapjoyResultListener, and the constructor
 * fixes that choice through useRenderThread. setConnectInfo2 must run before connect, and showing
 * offers sets a flag that makes the next resume report PAUSED.
 */
package com.daldavel.tapjoy;

import android.app.Activity;
import android.os.Handler;

import com.daldavel.module.AppStateAdapter;
import com.daldavel.module.Modulable;
import com.daldavel.module.util.Logger;
import com.daldavel.module.util.LoggerGroup;
import com.daldavel.module.view.SurfaceViewWrapper;
import com.tapjoy.A;
import com.tapjoy.B;
import com.tapjoy.C;
import com.tapjoy.G;
import com.tapjoy.p;
import com.tapjoy.v;

import java.io.UnsupportedEncodingException;

public class TapjoyModule
        extends AppStateAdapter
        implements TapjoyConstants, TapjoyResultCodes, Modulable, B, C, G, com.tapjoy.b, p, v
{

	private final String moduleName = MODULE_NAME;

	/**
	 * Created asynchronously by createHandler; notifyResult and d(int) post to it without a null
	 * check.
	 */
	private Handler uiHandler = null;
	private Activity activity = null;
	private SurfaceViewWrapper surfaceView = null;
	private TapjoyResultListener resultListener;
	/**
	 * Selects the delivery path in dispatchResult; only the constructors set it, so a later
	 * setResultListener does not change it.
	 */
	private boolean useRenderThread = true;

	private String textEncoding = "UTF-8";
	private String appId = "";
	private String appSecret = "";
	private String actionId = "";
	private String currencyName = null;

	/**
	 * Set by d(int) and cleared by a(String, int); both branches there dispatch the same result.
	 */
	private boolean earnedTapPending = false;
	/**
	 * Passed to updateResultsRunnable through this field, because the runnable reads fields, not
	 * arguments.
	 */
	private int resultCode = 0;
	private int pointTotal = 0;
	/**
	 * Set whenever offers or a featured app are shown, and cleared by resume after it reports
	 * PAUSED.
	 */
	private boolean offersShown = false;

	private boolean active = true;

	private final Logger logger;

	private G connectListener;
	private B pointsListener;
	private C spendPointsListener;
	private com.tapjoy.b awardPointsListener;
	private p earnedPointsListener;
	private v featuredAppListener;

	/**
	 * Uses the UI-handler path with no listener, so results are only logged until
	 * setResultListener supplies one.
	 */
	public TapjoyModule(Activity activity)
	{
		this.activity = activity;
		surfaceView = null;
		useRenderThread = false;
		setResultListener(null);
		createHandler();
		logger = LoggerGroup.createLogger(moduleName, this.activity);
	}

	public TapjoyModule(Activity activity, SurfaceViewWrapper surfaceView)
	{
		this.activity = activity;
		this.surfaceView = surfaceView;
		useRenderThread = true;
		// The native setup call runs before any result can be queued to the surface.
		a();
		setResultListener(null);
		createHandler();
		logger = LoggerGroup.createLogger(moduleName, this.activity);
	}

	public TapjoyModule(Activity activity, SurfaceViewWrapper surfaceView, TapjoyResultListener resultListener)
	{
		this.activity = activity;
		this.surfaceView = surfaceView;
		this.resultListener = resultListener;
		// Without a Java listener, results are delivered to the native side
		if (this.resultListener == null)
		{
			useRenderThread = true;
			a();
		} else
		{
			useRenderThread = false;
		}
		setResultListener(this.resultListener);
		createHandler();
		logger = LoggerGroup.createLogger(moduleName, this.activity);
	}

	/**
	 * Replaces the Java listener and points all six SDK listener fields back at this instance, so
	 * its own overrides receive every callback.
	 */
	public void setResultListener(TapjoyResultListener resultListener)
	{
		this.resultListener = resultListener;
		
		pointsListener = this;
		spendPointsListener = this;
		awardPointsListener = this;
		featuredAppListener = this;
		earnedPointsListener = this;
		connectListener = this;
	}

	@Override
	public void setLogged(boolean logged)
	{
		A.a(logged);
		logger.setLogged(logged);
		if (logged)
		{
			// Logged only when logging is switched on, so the version line appears once per
			// enable.
			logger.i(moduleName, "Tapjoy module v" + getVersion() + ", SDK v" + SDK_VERSION);
		}
	}

	public void setLoggedState(boolean logged)
	{
		setLogged(logged);
	}

	@Deprecated
	public void setLegacyLogged(boolean logged)
	{
	}

	@Override
	public void setAppIdForIdentity(String appIdentity)
	{
	}

	public void setUserId(String userId)
	{
		logger.d(moduleName, "setUserID : " + userId);
		com.tapjoy.c.a().a(userId);
	}

	public void setActionId(String actionId)
	{
		this.actionId = actionId;
		logger.d(moduleName, "setActionID : " + actionId);
		com.tapjoy.c.a().c(actionId);
	}

	public void setTextEncoding2(String textEncoding)
	{
		logger.d(moduleName, "setTextEncoding(String) : " + this.textEncoding);
		this.textEncoding = textEncoding;
	}

	/**
	 * Stored until connect; before this call both values are empty strings.
	 */
	public void setConnectInfo2(String appId, String appSecret)
	{
		logger.d(moduleName, "setConnectInfo()");
		this.appId = appId;
		this.appSecret = appSecret;
	}

	@Override
	public void destroy()
	{
	}

	public void connect()
	{
		// The static three-argument call runs first, then connectListener is registered on the
		// instance returned by c.a().
		com.tapjoy.c.a(activity.getApplicationContext(), appId, appSecret);
		com.tapjoy.c.a().a(connectListener);
	}

	public void pause3()
	{
		if (offersShown)
		{
			logger.i(moduleName, "pause()");
		}
	}

	public void resume()
	{
		if (offersShown)
		{
			// Data is 0 here, and the native path sends only the PAUSED code.
			dispatchResult(PAUSED, 0);
			offersShown = false;
		}
	}

	public void setEarnedPointsNotifier2()
	{
		logger.i(moduleName, "setEarnedPointsNotifier()");
		com.tapjoy.c.a().a(earnedPointsListener);
	}

	public void getPoints2()
	{
		logger.i(moduleName, "getPoints()");
		com.tapjoy.c.a().a(pointsListener);
	}

	public void awardPoints2(int points)
	{
		logger.i(moduleName, "awardPoints()");
		com.tapjoy.c.a().a(points, awardPointsListener);
	}

	public void spendPoints2(int points)
	{
		logger.i(moduleName, "spendPoints()");
		com.tapjoy.c.a().a(points, spendPointsListener);
	}

	public void enablePaidApp()
	{
		logger.d(moduleName, "enablePaidApp");
		com.tapjoy.c.a().b(actionId);
	}

	public void sendIapEventString(String _test)
	{
		logger.d(moduleName, "sendIAPEvent(String _test) : " + _test);
	}

	public void sendIapEventBytes(byte[] _test)
	{
		try
		{
			// Decodes with the encoding from setTextEncoding2; an unsupported name is caught and
			// only its stack trace printed.
			String str = new String(_test, textEncoding);
			logger.d(moduleName, "sendIAPEvent(byte[] _test) : " + str);
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

	}

	public void showOffersWithCurrencyId(String currencyId, boolean selector)
	{
		logger.d(moduleName, "showOffersWithCurrencyID() - currencyID : " + currencyId + ", enableCurrencySelector : " + selector);
		// Makes the next resume report PAUSED.
		offersShown = true;
		com.tapjoy.c.a().a(currencyId, selector);
	}

	public void showOffers2()
	{
		logger.d(moduleName, "showOffers()");
		offersShown = true;
		com.tapjoy.c.a().e();
	}

	private void notifyResult(int result, int data)
	{
		// The data argument is not used: the runnable reports the stored pointTotal.
		logger.i(moduleName, "tapjoyCallBackForJava()");
		resultCode = result;
		uiHandler.post(updateResultsRunnable);
	}

	// Sends the result to the native side on the render thread, or to the Java listener on the UI thread
	private void dispatchResult(int result, int data)
	{
		if (useRenderThread)
		{
			runNativeCallback(result);
			// Failures are negative, so only successes other than PAUSED send a second call, e.g.
			// POINTS_UPDATED with 250 points calls a(1) and then a(25000).
			if (result >= 0 && result != PAUSED)
			{
				runNativeCallback(data * 100);
			}
		} else
		{
			notifyResult(result, data);
		}
	}

	private void runNativeCallback(final int result)
	{
		// Without a surface, the result is dropped.
		if (surfaceView != null)
		{
			surfaceView.queueEvent(new Runnable()
			{
				@Override
				public void run()
				{
					a(result);
				}
			});
		}
	}

	/**
	 * Runs on the thread of uiHandler, so onTapjoyResultInUi is called there with the latest
	 * resultCode and pointTotal.
	 */
	final Runnable updateResultsRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			logger.i(moduleName, "mUpdateResults() : " + pointTotal);
			if (resultListener != null)
			{
				resultListener.onTapjoyResultInUi(resultCode, pointTotal);

			} else
			{
				logger.i(moduleName, "tapjoyManagerNotifier != null");
			}
		}
	};

	/**
	 * Handler() binds to the looper of the thread that builds it, and runOnUiThread makes that the
	 * main thread; if the constructor already runs there, uiHandler is set before it returns.
	 */
	private void createHandler()
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				uiHandler = new Handler();
			}
		});
	}

	/**
	 * Native methods: the render-thread constructors call a() once, and a(int) receives result
	 * codes and scaled data.
	 */
	public native void a();

	public native void a(int result);

    public void getFeaturedApp2()
    {
	    logger.d(moduleName, "getFeaturedApp()");
	    offersShown = true;
	    com.tapjoy.c.a().a(featuredAppListener);
    }

	@Override
	public void onActivityPaused()
	{
		pause3();
	}

	@Override
	public void onActivityResumed()
	{
		resume();
	}

	/**
	 * Keeps the currency name and total, then reports POINTS_UPDATED with the new total.
	 */
	@Override
	public void a(String currencyName, int pointTotal)
	{
		logger.i(moduleName, "getUpdatePoints - currencyName: " + currencyName + ", pointTotal : " + pointTotal);
		this.currencyName = currencyName;
		this.pointTotal = pointTotal;
		if (earnedTapPending)
		{
			earnedTapPending = false;
			dispatchResult(POINTS_UPDATED, this.pointTotal);
		} else
		{
			dispatchResult(POINTS_UPDATED, this.pointTotal);
		}
	}

	@Override
	public void b(String currencyName, int pointTotal)
	{
		logger.i(moduleName, "getSpendPointsResponse - currencyName: " + currencyName + ", pointTotal : " + pointTotal);
		this.pointTotal = pointTotal;
		dispatchResult(SPEND_POINTS_RESPONSE, this.pointTotal);
	}

	@Override
	public void e(int i)
	{
		logger.i(moduleName, "No Full Screen Ad to display: " + i);
		// Reports the current total, since this callback brings no new one.
		dispatchResult(NO_FULL_SCREEN_AD, this.pointTotal);
	}

	@Override
	public void e(String error)
	{
		logger.i(moduleName, "getTapPoints error: " + error);
		dispatchResult(GET_TAP_POINTS_ERROR, this.pointTotal);
	}

	@Override
	public void f(String error)
	{
		logger.i(moduleName, "spendTapPoints error: " + error);
		dispatchResult(SPEND_TAP_POINTS_ERROR, this.pointTotal);
	}

	@Override
	public void g(String error)
	{
		logger.i(moduleName, "getAwardPointsResponseFailed error: " + error);
		dispatchResult(AWARD_POINTS_ERROR, this.pointTotal);
	}

	@Override
	public void h()
	{
		logger.i(moduleName, "Displaying Full Screen Ad..");
		// The SDK call runs before FULL_SCREEN_AD_SHOWN is dispatched.
		com.tapjoy.c.a().f();
		dispatchResult(FULL_SCREEN_AD_SHOWN, this.pointTotal);
	}

	@Override
	public void i()
	{
		// The video callbacks only log and dispatch no result.
		logger.i(moduleName, "videoStart()");
	}

	@Override
	public void j()
	{
		logger.i(moduleName, "videoComplete()");
	}

	@Override
	public void f(int statusCode)
	{
		logger.i(moduleName, "videoError() statusCode : " + statusCode);
	}

	@Override
	public void d(int points)
	{
		logger.i(moduleName, "earnedTapPoints : " + points);
		// Skips dispatchResult and posts straight to uiHandler, even in render-thread mode, with
		// whatever resultCode was last stored; points is only logged.
		earnedTapPending = true;
		uiHandler.post(updateResultsRunnable);
	}

	@Override
	public void c(String currencyName, int pointTotal)
	{
		logger.i(moduleName, "getAwardPointsResponse - currencyName: " + currencyName + ", pointTotal : " + pointTotal);
		this.pointTotal = pointTotal;
		dispatchResult(AWARD_POINTS_RESPONSE, this.pointTotal);
	}

	@Override
	public String getName()
	{
		return moduleName;
	}

	@Override
	public String[] getPermission()
	{
		// Returns the shared constant array itself.
		return PERMISSIONS;
	}

	@Override
	public String getVersion()
	{
		return VERSION;
	}

}
