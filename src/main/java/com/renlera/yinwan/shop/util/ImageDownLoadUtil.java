/*
 * Queues bitmap loads onto one background thread and reports each result to a caller-supplied
 * Handler, such as BgImageHandler. getInstance lazily creates a single shared instance, so all
 * callers share the same queue.
 */
package com.renlera.yinwan.shop.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageDownLoadUtil {
	private static ImageDownLoadUtil imageUtil;
	/**
	 * One worker thread means loads run one at a time in submission order.
	 */
	private ExecutorService pool = Executors.newFixedThreadPool(1);

	public static ImageDownLoadUtil getInstance() {
		if (imageUtil == null) {
			imageUtil = new ImageDownLoadUtil();
		}
		return imageUtil;
	}

	public void getIconBitmap(Context context, String url, Handler handler) {
		pool.execute(new GIconBitmapThread(context, url, handler));
	}

	private class GIconBitmapThread implements Runnable {

		private Context context;
		private String url;
		private Handler handler;

		public GIconBitmapThread(Context context, String url, Handler handler) {
			this.context = context;
			this.url = url;
			this.handler = handler;
		}

		@Override
		public void run() {
			// Obtained from the target handler so that sendToTarget delivers it there.
			Message msg = handler.obtainMessage();
			Bitmap icon = null;
			try {
				icon = LocalFileOperating.getBitmap(context, url);
				// Set only after getBitmap returns; on any exception the message keeps what 0 and
				// no obj, so BgImageHandler leaves the image unchanged.
				msg.what = 6;
				msg.obj = icon;
			} catch (IOException e) {
				// 加载失败时仍发送消息，但不带图片
			} catch (Throwable t) {
			} finally {
				// Runs in every case, so the handler receives exactly one message per request.
				msg.sendToTarget();
			}

		}

	}
}
