package com.daldavel.hub.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.httpclient.HttpClient;

/**
 * An image (the extra "url") on its own, centred at its own size; a tap closes it.
 */
public class ActivityImageViewer extends HubActivity {
	ImageView imageView;
	Matrix imageMatrix = new Matrix();

	/** Loads the image, centres it once laid out, and closes the viewer on a tap. */
	class ImageViewerController implements Runnable, View.OnClickListener {
		final ActivityImageViewer activity = ActivityImageViewer.this;

		public void run() {
			final Bitmap image = HttpClient.getRosemaryHttp().getCachedBitmap(getIntent().getStringExtra("url"));
			if (image != null)
				runOnUiThread(new Runnable() {
					public void run() {
						imageView.setImageBitmap(image);
						imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ImageCenteringLayoutListener(ImageViewerController.this));
						imageView.requestLayout();
					}
				});
		}

		public void onClick(View view) {
			view.post(new ImageViewerCloseRunnable(this));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Resource.R("R.layout.hub_activity_image_viewer"));
		imageView = (ImageView) findViewById(Resource.R("R.id.image_viewer"));
		ImageViewerController controller = new ImageViewerController();
		imageView.setOnClickListener(controller);
		new Thread(controller).start();
	}
}
