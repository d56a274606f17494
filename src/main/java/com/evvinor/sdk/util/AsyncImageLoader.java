package com.evvinor.sdk.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.SoftReference;
import java.util.Map;

/**
 * Loads images off the main thread into a cache that the caller owns.
 */
public class AsyncImageLoader {
	private static AsyncImageLoader instance;
	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever thread calls
	 * loadSoftDrawable.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	public static synchronized AsyncImageLoader getInstance() {
		if (instance == null) {
			instance = new AsyncImageLoader();
		}
		return instance;
	}

	/**
	 * The image cached under the URL, or null while it loads; the callback gets it (null when it
	 * could not be loaded) on the main thread. A cache holding maxSize images is emptied before
	 * a new one goes in.
	 */
	public Drawable loadSoftDrawable(final Map<String, SoftReference<Drawable>> cache,
			final int maxSize, final String imageUrl, final ImageCallback callback) {
		// The cache may be used from the loader threads and the caller, so every access locks on
		// it.
		synchronized (cache) {
			SoftReference<Drawable> reference = cache.get(imageUrl);
			// A soft reference the garbage collector has cleared counts as a miss, and the image
			// is fetched again.
			if (reference != null && reference.get() != null) {
				return reference.get();
			}
		}
		// Each miss starts a new thread, so two calls for the same URL both fetch it.
		new Thread() {
			@Override
			public void run() {
				final Drawable drawable = com.renlera.yinwan.shop.util.AsyncImageLoader
						.loadImageFromUrl(imageUrl);
				if (drawable != null) {
					synchronized (cache) {
						// Clearing everything keeps the size at or below maxSize. With maxSize 20,
						// the 21st image leaves a cache of one.
						if (cache.size() >= maxSize) {
							cache.clear();
						}
						cache.put(imageUrl, new SoftReference<Drawable>(drawable));
					}
				}
				handler.post(new Runnable() {
					public void run() {
						callback.imageLoaded(drawable, imageUrl);
					}
				});
			}
		}.start();
		return null;
	}

}
