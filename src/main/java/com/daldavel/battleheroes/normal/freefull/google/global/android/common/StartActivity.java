/*
 * The activity builds the game view once in onCreate, lays it out with the hub button, then starts
 * the news banner thread, in-app setup and the save load in that order. Each resume first copies
 * the logged-in hub user's account fields into the game and only then resumes it.
 */
package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.daldavel.hub.activity.HubConstant;
import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.ui.Dashboard;
import com.daldavel.hub.internal.CSHubInternal;
import com.daldavel.module.newsbanner2.NewsBannerCallBack;

/**
 * The launcher: a full-screen landscape GameData with the hub button over it. Life cycle and the
 * back key go to the game; the game's own view takes the touches.
 */
public class StartActivity extends Activity implements NewsBannerCallBack
{
	GameData game;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		HubConstant.mainActivity = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The longer side becomes the width, so a 1080x1920 portrait report still gives 1920 by
		// 1080.
		game = new GameData(this, this, Math.max(dm.widthPixels, dm.heightPixels), Math.min(dm.widthPixels, dm.heightPixels));
		game.hubSession = new com.daldavel.d.c();
		game.hubButton = new ImageButton(this);
		game.hubButton.setImageResource(R.drawable.hub_button);
		game.hubButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				Dashboard.open(0);
			}
		});
		FrameLayout layout = new FrameLayout(this);
		layout.addView(game);
		// Added after the game view with wrap-content size, so the frame layout draws it on top at
		// the top-left corner.
		layout.addView(game.hubButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
		GameData.newsBannerCallback = this;
		game.newsBannerThread.start();
		game.initInApp(0);
		game.loadSaveFile();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		game.onPause();
		game.onAppPaused();
	}

	/** Back from the hub: a logged-in user's ids go to the game (saves, gateway, purchases). */
	@Override
	protected void onResume()
	{
		super.onResume();
		CurrentUser user = CSHubInternal.getInstance().getCurrentUser();
		// With no logged-in user the game keeps the account fields it already had.
		if (user != null) {
			// uid must be a decimal long; parseLong throws otherwise.
			game.hubUid = Long.parseLong(user.uid);
			game.hubItemExtra = user.uid;
			game.deviceId = user.did;
			game.sessionKey = user.sessionkey;
			game.nickname = user.nickname;
			game.email = user.email;
		}
		game.onResume();
		game.onAppResumed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			game.handleBackKey();
			// Returning true consumes the back key, so the default handling does not finish the
			// activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onFailNoBanner()
	{
		game.onNewsBannerFailNoBanner();
	}
}
