/*
 * Sends XML POST bodies and fetches images over HttpURLConnection; post maps connection failures
 * to marker strings, and getCachedBitmap keeps decoded images in a URL-keyed map shared across
 * threads.
 */
package com.daldavel.hub.httpclient;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;

/**
 * HTTP for the hub: XML POSTs and avatar images. post never returns null: a connection failure
 * comes back as "offline", "timeout" or "unknownhost" instead of a body.
 */
public class RosemaryHttp {
	/**
	 * Only grows: entries are added, never removed, and guarded by locking on the map.
	 */
	private final HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

	public String post(String url, String xmlBody) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(xmlBody.getBytes("UTF-8"));
			out.close();
			// Status 400 and above reads the error stream, so an error page still comes back as
			// the body.
			InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			return in == null ? "" : new String(readAll(in), "UTF-8");
		} catch (SocketTimeoutException e) {
			// Both the connect and the read timeout land here, ahead of the general IOException
			// case.
			return "timeout";
		} catch (UnknownHostException e) {
			return "unknownhost";
		} catch (IOException e) {
			return "offline";
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	/** The image at url, fetched once and then served from memory; null if it cannot be had. */
	public Bitmap getCachedBitmap(String url) {
		if (url == null) return null;
		// The fetch runs outside the lock, so two threads may download the same URL; the later put
		// wins.
		synchronized (bitmapCache) {
			if (bitmapCache.containsKey(url)) return bitmapCache.get(url);
		}
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			byte[] data = readAll(conn.getInputStream());
			// An undecodable body gives null, which is not cached, so the next call tries again.
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
			return null;
		} finally {
			if (conn != null) conn.disconnect();
		}
		if (bitmap != null) {
			synchronized (bitmapCache) {
				bitmapCache.put(url, bitmap);
			}
		}
		return bitmap;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		// Reads until the stream reports its end; the stream is then closed here.
		for (int n; (n = in.read(chunk)) > 0; ) {
			buf.write(chunk, 0, n);
		}
		in.close();
		return buf.toByteArray();
	}
}
