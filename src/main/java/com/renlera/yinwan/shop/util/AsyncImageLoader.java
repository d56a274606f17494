package com.renlera.yinwan.shop.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads images from their URLs off the main thread and keeps them in a memory cache.
 */
public class AsyncImageLoader {
	/**
	 * The cache is static, so all loaders share it; the system may clear soft references under
	 * memory pressure, and a cleared entry counts as a miss.
	 */
	private static final Map<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallBack {
		void imageLoaded(Drawable imageDrawable);
	}

	/**
	 * The cached image for the URL, or null while it loads; the callback gets it on the main
	 * thread once loaded (null when it could not be loaded).
	 */
	public Drawable loaDrawable(final String imageUrl, final ImageCallBack callBack) {
		// The map is locked because loader threads write to it while callers read it.
		synchronized (imageCache) {
			SoftReference<Drawable> reference = imageCache.get(imageUrl);
			if (reference != null && reference.get() != null) {
				return reference.get();
			}
		}
		// Each miss starts its own thread, so two calls for one URL before it arrives download it
		// twice.
		new Thread() {
			@Override
			public void run() {
				final Drawable drawable = loadImageFromUrl(imageUrl);
				// A failed load is not cached, so the next call tries again, but the callback
				// still runs with null.
				if (drawable != null) {
					synchronized (imageCache) {
						imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
					}
				}
				// The result is posted to the main looper so that callbacks may touch views.
				handler.post(new Runnable() {
					public void run() {
						callBack.imageLoaded(drawable);
					}
				});
			}
		}.start();
		return null;
	}

	/**
	 * Shows the image of the URL in the view, once loaded, if the view still waits for that URL.
	 */
	public void DisplayImage(final String url, final ImageView imageView) {
		// A blank URL leaves the view untouched, including any earlier image and tag.
		if (StringUtil.isBlank(url)) {
			return;
		}
		// The tag is set before loading, so a view given another URL in the meantime ignores this
		// result.
		imageView.setTag(url);
		Drawable cached = loaDrawable(url, new ImageCallBack() {
			public void imageLoaded(Drawable imageDrawable) {
				if (imageDrawable != null && url.equals(imageView.getTag())) {
					imageView.setImageDrawable(imageDrawable);
				}
			}
		});
		// On a cache hit the callback never runs, so the image is set here instead.
		if (cached != null) {
			imageView.setImageDrawable(cached);
		}
	}

	public static Drawable loadImageFromUrl(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return Drawable.createFromStream(in, url);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
