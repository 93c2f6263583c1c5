package com.daldavel.hub.api.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewAnimator;

/**
 * Shows one of its children at a time (a loading view, then the content), used in layouts.
 */
public class ViewChanger extends ViewAnimator {
	public ViewChanger(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
