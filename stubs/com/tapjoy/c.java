// Stand-in for the Tapjoy SDK's connection, under the obfuscated names the module calls. No
// network: a connection needs an app id and a secret key; each user id's balance is kept in
// memory; points that arrived since the user's last balance are reported as earned; the offer wall
// shows nothing, and a full-screen ad "plays" at once, reported to the video listener.
package com.tapjoy;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class c {

	static final String CURRENCY = "Points";
	// The full-screen ad answer when there is none to show.
	static final int NO_AD = 1;

	private static c instance;

	private final boolean connected;
	private final Map<String, Integer> balances = new HashMap<String, Integer>();
	private final Map<String, Integer> lastBalances = new HashMap<String, Integer>();
	private String userId = "";
	private p earnedListener;
	private G videoListener;

	private c(boolean connected) {
		this.connected = connected;
	}

	public static void a(Context context, String appId, String secretKey) {
		instance = new c(appId != null && !appId.isEmpty() && secretKey != null && !secretKey.isEmpty());
		log("connect " + appId + (instance.connected ? "" : " failed: no app id or secret key"));
	}

	// The connection; null before the first connect.
	public static c a() {
		return instance;
	}

	public void a(String userId) {
		this.userId = userId;
	}

	public void c(String actionId) {
		log("action complete: " + actionId);
	}

	public void b(String actionId) {
		log("paid app, action " + actionId);
	}

	public void a(String currencyId, boolean currencySelector) {
		log("offer wall, currency " + currencyId + (currencySelector ? ", with selector" : ""));
	}

	public void e() {
		log("offer wall");
	}

	public void a(G listener) {
		videoListener = listener;
	}

	public void a(p listener) {
		earnedListener = listener;
	}

	public void a(B listener) {
		if (!connected) {
			listener.e("not connected");
			return;
		}
		int total = balance();
		Integer last = lastBalances.put(userId, total);
		if (earnedListener != null && last != null && total > last) {
			earnedListener.d(total - last);
		}
		listener.a(CURRENCY, total);
	}

	public void a(int points, C listener) {
		if (!connected) {
			listener.f("not connected");
		} else if (points > balance()) {
			listener.f("balance too low");
		} else {
			balances.put(userId, balance() - points);
			listener.b(CURRENCY, balance());
		}
	}

	public void a(int points, b listener) {
		if (!connected) {
			listener.g("not connected");
			return;
		}
		balances.put(userId, balance() + points);
		listener.c(CURRENCY, balance());
	}

	public void a(v listener) {
		if (connected) {
			listener.h();
		} else {
			listener.e(NO_AD);
		}
	}

	// Shows the ad that is ready.
	public void f() {
		if (videoListener != null) {
			videoListener.i();
			videoListener.j();
		}
	}

	private int balance() {
		Integer total = balances.get(userId);
		return total == null ? 0 : total;
	}

	private static void log(String message) {
		if (A.logging) {
			Log.d("Tapjoy", message);
		}
	}
}
