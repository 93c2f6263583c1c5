/*
 * Finishes the image viewer activity when run, for posting from the viewer's controller.
 */
package com.daldavel.hub.activity;

class ImageViewerCloseRunnable implements Runnable {
	final ActivityImageViewer.ImageViewerController controller;
	ImageViewerCloseRunnable(ActivityImageViewer.ImageViewerController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		controller.activity.finish();
	}
}
