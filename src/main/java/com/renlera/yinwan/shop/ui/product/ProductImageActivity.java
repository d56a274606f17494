/*
 * Shows a product's images full-screen in a swipeable pager, with a row of indicator dots for the
 * current page; tapping an image closes the screen. findViews reads the image URL list from the
 * application cache under "neighbourImgList" and the 1-based start page from the "position" extra,
 * then builds the dots and the adapter. With a network connection, each page tries the image file
 * cache first, then loads asynchronously behind a loading dialog and saves the result to the file
 * cache. Without a connection, only the file cache is used. onDestroy removes the list from the
 * application cache.
 */
package com.renlera.yinwan.shop.ui.product;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.CommonApplication;
import com.renlera.yinwan.shop.base.UIBaseActivity;
import com.renlera.yinwan.shop.util.AsyncImageLoader;
import com.renlera.yinwan.shop.util.ImageFileCache;
import com.renlera.yinwan.shop.util.NetUtil;
import com.renlera.yinwan.shop.util.ToastUtil;
import com.renlera.yinwan.shop.widget.ProgressDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProductImageActivity extends UIBaseActivity implements OnClickListener {

	/**
	 * Set to the newest instance in onCreate; nothing in this class clears it.
	 */
	public static ProductImageActivity intence;
	final ArrayList<View> views = new ArrayList<View>();

	private ViewPagerAdapter viewPagerAdapter;

	LayoutInflater inflater;
	AsyncImageLoader asyncImageLoader;

	Bitmap defaultbmp;

	private ViewPager vpProductImg;// android-support-v4中的滑动组件
	/**
	 * Replaced in findViews by the list from the application cache, which must be present there
	 * before this activity starts, since its size is read straight away.
	 */
	private List<String> productImgList = new ArrayList<String>();
	private int myPosition;
	Bitmap bitmap = null;
	private ImageView[] mIndicators;
	private LinearLayout mIndicator = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_image_layout);
		intence = this;
		inflater = getLayoutInflater();

		findViews();

	}

	/**
	 * 初始化方法
	 */
	public void findViews() {
		asyncImageLoader = new AsyncImageLoader();
		productImgList = (List<String>) ((CommonApplication) getApplicationContext())
				.gethmCache("neighbourImgList");
		Intent intent = getIntent();
		// The extra is 1-based and defaults to 1, so a missing extra opens the first page.
		myPosition = intent.getIntExtra("position", 1);
		vpProductImg = (ViewPager) findViewById(R.id.vpProductImg);// 获取滑动组件
		vpProductImg.setOnPageChangeListener(new MyOnPageChangeListener());
		LayoutInflater mLi = LayoutInflater.from(this);
		View view = null;
		for (int i = 0; i < productImgList.size(); i++) {
			view = mLi.inflate(R.layout.product_image_item_layout, null);
			ImageView img = (ImageView) view.findViewById(R.id.ivProductImage);
			((CommonApplication) getApplicationContext()).getImgLoader()
					.DisplayImage(
							productImgList.get(i) + "!big.jpg", img);
			views.add(view);
		}
		// 初始化导航小点
		mIndicator = (LinearLayout) findViewById(R.id.index_product_images_indicator);
		mIndicators = new ImageView[productImgList.size()];
		for (int i = 0; i < productImgList.size(); i++) {
			ImageView imageView = new ImageView(this);
			// Zero width with weight 1 splits the indicator row evenly among the dots; every dot
			// except the first also gets a 25-pixel left gap.
			LayoutParams params = new LayoutParams(0,
					LayoutParams.WRAP_CONTENT, 1);
			if (i != 0) {
				params.leftMargin = 25;
			}
			imageView.setLayoutParams(params);

			mIndicators[i] = imageView;
			if (i == 0) {
				mIndicators[i] // 默认显示第一张图片
						.setBackgroundResource(R.drawable.home_ad_change_red);
			} else {
				mIndicators[i].setBackgroundResource(R.drawable.home_ad_change);
			}

			mIndicator.addView(imageView);
		}
		// With zero or one image there is nothing to page through, so the dot row is hidden.
		if (mIndicators.length <= 1) {
			mIndicator.setVisibility(View.GONE);
		}
		viewPagerAdapter = new ViewPagerAdapter();
		vpProductImg.setAdapter(viewPagerAdapter);// 设置填充器
		// Converts the 1-based position to the pager's 0-based index, e.g. position 3 opens page
		// index 2.
		vpProductImg.setCurrentItem(myPosition - 1);// 显示传入位置对应的页

	}

	/**
	 * 点击监听
	 * 
	 * @param v
	 */
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	/**
	 * ViewPager适配器
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		@Override
		public int getCount() {
			// Read from the field each time, so the page count follows the list loaded in
			// findViews.
			return productImgList.size();
		}

		@Override
		public Object instantiateItem(final View arg0, final int arg1) {// 返回被创建的对象
			// A new page view is inflated on every call rather than reused, and destroyItem
			// removes it again.
			View view = inflater.inflate(R.layout.product_image_item_layout,
					null);
			final ImageView imageView = (ImageView) view
					.findViewById(R.id.ivProductImage);
			// The URL tag lets findViewWithTag below locate this view; findViewWithTag also
			// matches the view it is called on, so it returns imageView itself while the tag is
			// unchanged.
			imageView.setTag(productImgList.get(arg1));
			if (NetUtil.checkNet(ProductImageActivity.this) == true) {
				Bitmap bmp = null;
				try {
					bmp = ImageFileCache.getInstance().getBmp(
							productImgList.get(arg1));
				} catch (Exception e) {
					bmp = null;
					return null;
				}

				if (bmp != null) {
					imageView.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));
					imageView.setImageBitmap(bmp);
				} else {
					// The loading dialog is shown only when the bitmap is not in the file cache;
					// dialogMiss hides it once the image has loaded.
					showpd();
					Drawable cacheImage = null;
					cacheImage = asyncImageLoader.loaDrawable(
							productImgList.get(arg1),
							new AsyncImageLoader.ImageCallBack() {
								public void imageLoaded(
										Drawable imageDrawable) {
									dialogMiss();
									Bitmap bmp = drawToBmp(imageDrawable);
									ImageFileCache
											.getInstance()
											.savaBmpData(
													productImgList
															.get(arg1),
													bmp);
									ImageView imageViewByTag = null;
									if (bmp != null) {
										imageViewByTag = (ImageView) imageView
												.findViewWithTag(productImgList
														.get(arg1));
									}
									if (imageViewByTag != null
											&& bmp != null) {
										imageViewByTag.setImageBitmap(bmp);
										imageViewByTag
												.setLayoutParams(new LayoutParams(
														LayoutParams.MATCH_PARENT,
														LayoutParams.MATCH_PARENT));
									}
								}
							});
					// A null result means the image is still loading, so the view gets a fixed 200
					// by 200 size until the callback sets it to fill the page.
					if (cacheImage == null) {
						imageView.setLayoutParams(new LayoutParams(200, 200));
					} else {
						// A non-null result is available at once, so the dialog is hidden and the
						// image shown at full size without waiting for the callback.
						dialogMiss();
						Bitmap bmp1 = drawToBmp(cacheImage);
						imageView.setLayoutParams(new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT));
						imageView.setImageBitmap(bmp1);
					}
				}
			} else {
				// Offline, only images already in the file cache are shown; otherwise the page
				// stays empty.
				Bitmap bmp1 = ImageFileCache.getInstance().getBmp(
						productImgList.get(arg1));
				if (bmp1 != null) {
					ImageView imageViewByTag = (ImageView) imageView
							.findViewWithTag(productImgList.get(arg1));
					imageViewByTag.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));
					imageViewByTag.setImageBitmap(bmp1);
				}
			}
			((ViewPager) arg0).addView(view, 0);
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

			return view;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key, so the key and the view are
			// the same object.
			return arg0.equals(arg1);
		}
	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int arg0) {
			// Keeps the dots in step with the page the user swiped to.
			setImageBackground(arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}

	/**
	 * Marks only the dot at selectItems as active and resets all the others, so exactly one dot is
	 * highlighted.
	 */
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < mIndicators.length; i++) {
			if (i == selectItems) {
				mIndicators[i].setBackgroundResource(R.drawable.home_ad_change_red);
			} else {
				mIndicators[i]
						.setBackgroundResource(R.drawable.home_ad_change);
			}
		}
	}

	public Bitmap drawToBmp(Drawable drawable) {
		Bitmap d = null;
		if (drawable != null) {
			// Only BitmapDrawable is handled; any other Drawable type throws ClassCastException,
			// while null yields a null bitmap.
			BitmapDrawable bd = (BitmapDrawable) drawable;
			d = bd.getBitmap();
		}
		return d;
	}

	public void dialogMiss() {
		if (pd != null) {
			try {
				pd.dismiss();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Creates the loading dialog on first use and shows the same instance on later calls.
	 */
	public void showpd() {
		if (pd == null) {
			pd = ProgressDialog.createLoadingDialog(this, "");
		}
		pd.show();
	}

	@Override
	protected void onDestroy() {
		// Removes the shared list so it does not outlive this screen; a caller must store it again
		// before the next launch.
		super.onDestroy();
		((CommonApplication) getApplicationContext())
				.deletehmCache("neighbourImgList");

	}

	public boolean savaBmpData(Bitmap bmp) {
		String strPathHead = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {// 判断SD卡是否存在
			strPathHead = Environment.getExternalStorageDirectory().toString();
		} else {
			strPathHead = Environment.getExternalStorageDirectory().toString();
		}
		String strImgPath = strPathHead + "/yinwan/res/";
		// The file name is the current time to the second, and hh is a 12-hour clock, so the same
		// clock time in the morning and in the afternoon gives the same name.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		String nowDate = sdf.format(new Date(System.currentTimeMillis()));
		File imgFileDirs = new File(strImgPath + nowDate + ".jpg");
		if (!imgFileDirs.exists()) {
			imgFileDirs.mkdirs();// 创建保存图片的路径
		}

		File imgFile = new File(strImgPath + nowDate + ".jpg");
		if (imgFile.exists()) {// 图片存在时，删除图片
			imgFile.delete();
		}
		// 写入图片文件
		return writeToFile(bmp, imgFile);
	}

	/**
	 * Returns true only when the bitmap is non-null and was compressed and flushed without an
	 * IOException; a null bitmap leaves an empty file and returns false.
	 */
	private boolean writeToFile(Bitmap bm, File file) {
		if (file.exists()) {
			file.delete();
		}
		FileOutputStream outStream = null;
		boolean result = false;
		try {
			outStream = new FileOutputStream(file);
			BufferedOutputStream bos = new BufferedOutputStream(outStream);
			if (bm != null) {
				// JPEG at quality 100, the highest quality setting.
				bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bos.flush();
				bos.close();
				ToastUtil.showShort(this, "图片保存成功");
				result = true;
			} else {
				bos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes the underlying stream as well, covering the paths where the buffered stream
			// was never closed because an exception was thrown.
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
					Log.v("错误", "图片写入缓存文件错误");
				}
			}
		}
		return result;
	}

}
