/*
 * Displays a bitmap carried by a message in the ImageView given at construction, running on the
 * looper the handler was created on; only what 6 changes the view, and 4, 10 or any other code is
 * ignored.
 */
package com.renlera.yinwan.shop.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

public class BgImageHandler extends Handler {
	private static final String LogTag = BgImageHandler.class.getSimpleName();
	/**
	 * 显示图片的ImageView
	 */
	private ImageView itemImage;

	/**
	 * 构造方法
	 * 
	 * @param iv
	 *            要显示图片的ImageView
	 */
	public BgImageHandler(ImageView iv) {
		this.itemImage = iv;
	}

	/**
	 * 获取代理传过来的消息，进行处理
	 * 
	 * @param msg
	 *            从代理线程传过来的消息
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 4:
			break;
		case 10:
			break;
		// 6: 图片已加载完成
		case 6:
			// Assumes obj holds a Bitmap whenever what is 6.
			itemImage.setImageBitmap((Bitmap) (msg.obj));
			break;
		}
		super.handleMessage(msg);
	}
}
