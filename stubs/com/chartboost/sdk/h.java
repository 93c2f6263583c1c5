// Stand-in for the Chartboost ad SDK's shared object (interstitials only), under the obfuscated
// names the module calls. No network: an interstitial loads once a session has started with an
// app id and a signature, and shows as a plain view over the activity, an ad area and a close
// button, that reports clicks and closing to the delegate.
package com.chartboost.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class h {

	private static h shared;

	private Activity activity;
	private i delegate;
	private String appId;
	private String signature;
	private boolean started;
	private boolean cached;

	// The shared object, bound to the activity now on screen.
	public static h a(Activity activity) {
		if (shared == null) {
			shared = new h();
		}
		shared.activity = activity;
		return shared;
	}

	public void a(i delegate) {
		this.delegate = delegate;
	}

	public void a(String appId) {
		this.appId = appId;
	}

	public void b(String signature) {
		this.signature = signature;
	}

	// Starts the session.
	public void d() {
		started = appId != null && !appId.isEmpty() && signature != null && !signature.isEmpty();
		cached = false;
	}

	// Caches an interstitial.
	public void f() {
		load();
	}

	// Shows the cached interstitial, loading one first when none is cached.
	public void e() {
		if (!cached && !load()) {
			return;
		}
		final FrameLayout ad = new FrameLayout(activity);
		if (!delegate.a(ad)) {
			return;
		}
		cached = false;
		TextView body = new TextView(activity);
		body.setText("Ad");
		body.setTextColor(Color.WHITE);
		body.setBackgroundColor(Color.DKGRAY);
		body.setGravity(Gravity.CENTER);
		body.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				delegate.d(ad);
				dismiss(ad);
			}
		});
		Button close = new Button(activity);
		close.setText("Close");
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				delegate.c(ad);
				dismiss(ad);
			}
		});
		ad.addView(body, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ad.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		activity.addContentView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private boolean load() {
		if (!delegate.a()) {
			return false;
		}
		cached = started;
		if (!cached) {
			delegate.b();
		}
		return cached;
	}

	private void dismiss(View ad) {
		((ViewGroup) ad.getParent()).removeView(ad);
		delegate.b(ad);
	}
}
