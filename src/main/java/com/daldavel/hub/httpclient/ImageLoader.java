package com.daldavel.hub.httpclient;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.daldavel.hub.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads list images off the UI thread: from a file cache (cacheDir under the app's cache), else from
 * the server (kept in the cache). A view shows the placeholder until its image comes; the listener
 * puts the image in the view, if the view's tag still names that url.
 */
public class ImageLoader {
	/** Puts a loaded image into its view (on the UI thread). */
	public interface ImageLoaderListener {
		void onImageLoaded(ImageView view, Bitmap bitmap);
	}

	private final int placeholderRes;
	private final File cacheDir;
	private final ImageLoaderListener listener;
	private final ExecutorService executor = Executors.newFixedThreadPool(2);

	public ImageLoader(Activity activity, int placeholderRes, String cacheDir, ImageLoaderListener listener) {
		this.placeholderRes = placeholderRes;
		this.cacheDir = new File(activity.getCacheDir(), cacheDir);
		this.listener = listener;
	}

	public void bindImage(final String url, final Activity activity, final ImageView view) {
		view.setImageResource(placeholderRes);
		if (url == null || url.length() == 0 || executor.isShutdown())
			return;
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap == null)
					return;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (!executor.isShutdown() && (view.getTag() == null || url.equals(view.getTag())))
							listener.onImageLoaded(view, bitmap);
					}
				});
			}
		});
	}

	private Bitmap load(String url) {
		File file = new File(cacheDir, Util.getMD5Hash(url.getBytes()));
		if (file.isFile()) {
			Bitmap cached = BitmapFactory.decodeFile(file.getPath());
			if (cached != null)
				return cached;
		}
		Bitmap bitmap = HttpClient.getRosemaryHttp().getCachedBitmap(url);
		if (bitmap != null && (cacheDir.isDirectory() || cacheDir.mkdirs())) {
			try {
				FileOutputStream out = new FileOutputStream(file);
				try {
					out.write(Util.getByteArrFromBitmap(bitmap));
				} finally {
					out.close();
				}
			} catch (IOException e) {
				file.delete();
			}
		}
		return bitmap;
	}

	/** Stops loading; images still coming are dropped. */
	public void destroy() {
		executor.shutdownNow();
	}
}
