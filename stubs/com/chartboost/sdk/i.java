// Stand-in for the Chartboost ad SDK's interstitial delegate, under the obfuscated name the module
// calls (no real SDK here).
package com.chartboost.sdk;

import android.view.View;

public interface i {

	// May an interstitial be requested?
	boolean a();

	// May this loaded interstitial be shown?
	boolean a(View view);

	// The interstitial failed to load.
	void b();

	// The interstitial left the screen.
	void b(View view);

	// Its close button was pressed.
	void c(View view);

	// The ad itself was clicked.
	void d(View view);
}
