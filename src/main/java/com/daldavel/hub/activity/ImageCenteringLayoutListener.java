/*
 * Centers the viewer's drawable after layout by translating the activity's shared image matrix.
 */
package com.daldavel.hub.activity;

import android.graphics.drawable.Drawable;
import android.view.ViewTreeObserver;

class ImageCenteringLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final ActivityImageViewer.ImageViewerController controller;
	
	ImageCenteringLayoutListener(ActivityImageViewer.ImageViewerController controller) {
		this.controller = controller;
	}

	public void onGlobalLayout() {
		Drawable d = this.controller.activity.imageView.getDrawable();
		// The offset is half the free space; for example, a 480-wide view and a 200-wide image
		// give 140, and a larger image gives a negative shift.
		int x = (this.controller.activity.imageView.getWidth() - d.getIntrinsicWidth()) / 2;
		int y = (this.controller.activity.imageView.getHeight() - d.getIntrinsicHeight()) / 2;
		// postTranslate composes with the matrix's existing transform rather than replacing it.
		this.controller.activity.imageMatrix.postTranslate(x, y);
		this.controller.activity.imageView
				.setImageMatrix(this.controller.activity.imageMatrix);
	}
}
