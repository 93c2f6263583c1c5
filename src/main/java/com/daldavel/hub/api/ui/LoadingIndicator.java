/*
 * ImageView that spins while hub work runs, shown on start and removed from layout on stop.
 */
package com.daldavel.hub.api.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * A spinning image shown while a hub call runs: startAnimation() shows it, stopAnimation() hides it.
 */
public class LoadingIndicator extends ImageView {
	public LoadingIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAnimation() {
		// Pivots at the view's centre and turns once per second, repeating until cleared.
		Animation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		spin.setDuration(1000);
		spin.setRepeatCount(Animation.INFINITE);
		setVisibility(View.VISIBLE);
		startAnimation(spin);
	}

	public void stopAnimation() {
		clearAnimation();
		// GONE also frees the space the view took in its layout.
		setVisibility(View.GONE);
	}
}
