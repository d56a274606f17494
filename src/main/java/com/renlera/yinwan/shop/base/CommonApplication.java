/*
 * Runs once when the process starts. It builds the image loader the whole process shares and
 * starts the update task. It also keeps a map that screens use to hand values to each other by
 * key.
 */
package com.renlera.yinwan.shop.base;

import android.app.Application;

import com.renlera.yinwan.shop.task.APPUpdateTask;
import com.renlera.yinwan.shop.util.AsyncImageLoader;

import java.util.HashMap;
import java.util.Map;

public class CommonApplication extends Application {
	private AsyncImageLoader imgLoader;
	/** Values that one screen hands to the next, by name. */
	private final Map<String, Object> hmCache = new HashMap<String, Object>();

	@Override
	public void onCreate() {
		super.onCreate();
		// This is the only loader getImgLoader returns, and it lasts as long as the process does.
		imgLoader = new AsyncImageLoader();
		// Starts the update task each time the process starts; Application.onCreate runs before
		// any activity is created.
		new APPUpdateTask().execute();
	}

	public AsyncImageLoader getImgLoader() {
		return imgLoader;
	}

	public void sethmCache(String key, Object value) {
		hmCache.put(key, value);
	}

	public Object gethmCache(String key) {
		return hmCache.get(key);
	}

	/**
	 * After removal, gethmCache returns null for the key, the same as for a key that was never
	 * set.
	 */
	public void deletehmCache(String key) {
		hmCache.remove(key);
	}
}
