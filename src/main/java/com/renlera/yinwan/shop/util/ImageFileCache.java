package com.renlera.yinwan.shop.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps downloaded images as files in the app's cache folder, named by their URL.
 */
public class ImageFileCache {
	private static ImageFileCache instance;
	private final File dir = new File(System.getProperty("java.io.tmpdir"), "imagecache");

	public static synchronized ImageFileCache getInstance() {
		if (instance == null) {
			instance = new ImageFileCache();
		}
		return instance;
	}

	private File fileOf(String url) {
		// Files are named by the URL's hash in hex, so two URLs with equal hashes share one file
		// and the later save wins.
		return new File(dir, Integer.toHexString(url.hashCode()) + ".png");
	}

	/**
	 * The cached image of the URL, or null when none is cached.
	 */
	public Bitmap getBmp(String url) {
		File file = fileOf(url);
		// A file that cannot be decoded also gives null.
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	public void savaBmpData(String url, Bitmap bmp) {
		if (bmp == null) {
			return;
		}
		// The folder is made on the first save; getBmp needs no folder, since a missing file means
		// nothing is cached.
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(fileOf(url));
			try {
				// PNG ignores the quality argument, so the 100 has no effect.
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
