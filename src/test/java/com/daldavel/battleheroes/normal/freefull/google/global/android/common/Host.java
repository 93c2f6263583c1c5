package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.daldavel.hub.activity.HubScreensHost;
import com.daldavel.stub.gateway.GatewayServer;
import com.daldavel.stub.gl.GLStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import javax.microedition.khronos.opengles.GL10;

/**
 * The host's part, as a device would do it: starts the Activity, calls the renderer callbacks once
 * a frame with the GL stand-in, and passes on touches, keys, dialog buttons and the life cycle.
 */
class Host {
	final ActivityController<StartActivity> controller;
	final StartActivity activity;
	final GameData game;
	final GL10 gl = GLStandIn.create();
	private int toasts;

	Host() {
		// The game's gateway is the stand-in on loopback, unless the test has pointed it at its own.
		if (System.getProperty("gateway.url") == null) {
			try {
				System.setProperty("gateway.url", GatewayServer.start().url());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		// The device plays every sound and music resource: each is a one-second clip here.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(StartActivity.class).setup();
		activity = controller.get();
		game = activity.game;
		HubScreensHost.decodeAFile(activity);
		game.onSurfaceCreated(gl, null);
		game.onSurfaceChanged(gl, game.surfaceWidth, game.surfaceHeight);
	}

	/** Draws n frames, running the main thread's messages after each. */
	Host frames(int n) {
		for (int i = 0; i < n; i++) {
			game.onDrawFrame(gl);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return this;
	}

	/** Lets the game's threads (gateway, hub) work for a while. */
	Host sleep(long millis) throws InterruptedException {
		Thread.sleep(millis);
		return this;
	}

	/** Draws frames until the mode is reached (at most limit frames). */
	Host until(int mode, int limit) {
		for (int i = 0; i < limit && game.mode != mode; i++)
			frames(1);
		return this;
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x * game.renderer.scaleX, y * game.renderer.scaleY, 0);
		game.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A tap at design coordinates (800 x 480), held for one frame. */
	Host tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(1);
		touch(MotionEvent.ACTION_UP, x, y);
		return frames(1);
	}

	/** Presses at (x1, y1), moves to (x2, y2) over a number of frames, and releases there. */
	Host drag(float x1, float y1, float x2, float y2, int steps) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		frames(1);
		for (int i = 1; i <= steps; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
			frames(1);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		return frames(1);
	}

	Host back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return frames(1);
	}

	/** Holds a finger at (x, y) for a number of frames. */
	Host hold(float x, float y, int frames) {
		return drag(x, y, x, y, frames);
	}

	/** Takes the device off the network (before the Activity starts). */
	static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
	}

	/** Waits out the splash and the title's intro, until the title buttons take touches. */
	Host title() {
		return until(20, 400).frames(185);
	}

	/** From the title: start, the leader dialog, the hero choice (portrait 0, 1 or 2), the stage screen. */
	Host newGame(int hero) {
		tap(600, 60).frames(20).until(30, 100).press(DialogInterface.BUTTON_POSITIVE);
		return tap(400 + (hero - 1) * 250, 130).until(90, 200).frames(5);
	}

	/** The dialog on screen, or null: a dialog of an Activity that is gone (an earlier run's) went with it. */
	AlertDialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		Context owner = d == null ? null : ((ContextWrapper) d.getContext()).getBaseContext();
		return d instanceof AlertDialog && d.isShowing() && !(owner instanceof Activity && ((Activity) owner).isDestroyed()) ? (AlertDialog) d : null;
	}

	/** Presses a button (DialogInterface.BUTTON_POSITIVE, ...) of the dialog on screen. */
	Host press(int button) {
		if (dialog() != null)
			dialog().getButton(button).performClick();
		return frames(1);
	}

	/** What the program shows now: mode, scene state, gold and gems, dialog and new toasts. */
	String show() {
		StringBuilder s = new StringBuilder("mode " + game.mode);
		switch (game.mode) {
		case 20:
			s.append(" title screen ").append(game.worldScene.screen);
			break;
		case 90:
			s.append(" stage screen ").append(game.stageScene.frameCounter).append(" tab ").append(game.stageScene.menuMode).append(" stage ").append(game.stageScene.selectedStage);
			break;
		case 100:
			s.append(" battle popup ").append(game.battleScene.screenState).append(game.battleScene.popupShown ? " shown" : "").append(game.battleScene.battleEnded ? " ended" : "");
			break;
		}
		s.append(" | gold ").append(game.playerData.maxCredits).append(" gems ").append(game.playerData.elapsedTicks).append(" sound ").append(game.soundOption).append(" language ").append(game.languageIndex);
		AlertDialog d = dialog();
		if (d != null) {
			TextView message = d.findViewById(android.R.id.message);
			s.append(" | dialog \"").append(message == null ? "" : message.getText()).append('"');
		}
		int shown = shadowOf(activity.getApplication()).getShownToasts().size();
		if (shown > toasts)
			s.append(" | toast \"").append(ShadowToast.getTextOfLatestToast()).append('"');
		toasts = shown;
		return s.toString();
	}
}
