/*
 * Hosts three coupon list activities as swipeable pages. A LocalActivityManager starts each one
 * under the id "A", "B" or "C", and the window decor view of each becomes a page of a ViewPager.
 * Tapping one of the three state labels jumps to its page. The page listener slides a cursor image
 * under the labels, and on each page selection it colours the chosen label red and calls that
 * child's onResume. A flag set in onCreate keeps the first onResume from calling into the children
 * that were just started.
 */
package com.renlera.yinwan.shop.ui;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.UIBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CouponsManageActivity extends UIBaseActivity implements
		View.OnClickListener {
	/**
	 * Created in onCreate before findView runs, because getView starts the child activities
	 * through this manager.
	 */
	private LocalActivityManager lmanager = null;
	private LinearLayout btnLeft;
	private TextView tvbarleft;
	/**
	 * Set in onCreate and cleared at the end of every onResume, so only the first resume after
	 * creation is skipped.
	 */
	private Boolean onresume = false;// 为 true 时跳过子页刷新

	private TextView tvStateOne, tvStateTwo, tvStateThree;
	private ViewPager vpMyCollect;

	private View view1, view2, view3; // 各个页卡
	private ArrayList<View> viewlist;// 页卡视图集
	private ImageView ivCursor;// 动画图片
	private Button btnAddCoupons;// 添加代金卷
	/**
	 * Left margin of the cursor inside one third of the screen; with the cursor exactly one third
	 * wide, it comes out 0.
	 */
	private int offset; // 动画图片偏移量
	private int imageWidth;// 动画图片宽度
	ColorStateList csl;// Textview颜色选择器
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_manager_layout);
		lmanager = new LocalActivityManager(this, true);
		// Hands the saved state to the manager, and must come before findView starts the children
		// through it.
		lmanager.dispatchCreate(savedInstanceState);
		onresume = true;
		findView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("onResume");
		// Skipped on the first resume after creation, when the children have only just been
		// started. On later resumes, such as returning from the add-coupon screen, each started
		// child is looked up by its id and its onResume is called directly.
		if (!onresume) {
			Activity activity = lmanager.getActivity("A");
			if (activity != null && activity instanceof CouponsListOneActivity) {
				((CouponsListOneActivity) activity).onResume();
				}
			Activity activityB = lmanager.getActivity("B");
			if (activityB != null && activityB instanceof CouponsListTwoActivity) {
				((CouponsListTwoActivity) activityB).onResume();
			}
			Activity activityC = lmanager.getActivity("C");
			if (activityC != null && activityC instanceof CouponsListThreeActivity) {
				((CouponsListThreeActivity) activityC).onResume();
			}
		}
		onresume = false;
	}

	public void initView() {
		this.context = this;
	}

	@Override
	public void findView() {
		btnLeft = (LinearLayout) findViewById(R.id.btnLeft);
		btnLeft.setOnClickListener(this);
		tvbarleft = (TextView) findViewById(R.id.tvbarleft);
		tvbarleft.setText("代金券管理");
		btnAddCoupons = (Button) findViewById(R.id.btnAddCoupons);
		btnAddCoupons.setOnClickListener(this);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		int screenH = dm.heightPixels;// 获取分辨率高度
		float density = dm.density;  //屏幕密度（0.75 / 1.0 / 1.5）
        int densityDPI = dm.densityDpi; //屏幕密度DPI（120 / 160 / 240）
		ivCursor = (ImageView) findViewById(R.id.ivCursor);
        // 获取滑块
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.selector_viewpagethr);
        // 缩放滑块
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, screenW / 3, (int)((densityDPI / 160) * 10 * density));
        // 渲染到控件
        Drawable myImage = new BitmapDrawable(bitmap);
        ivCursor.setImageDrawable(myImage);
		
		imageWidth = screenW / 3;
		// 计算偏移量
		offset = (screenW / 3 - imageWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		// 设置动画初始位置
		ivCursor.setImageMatrix(matrix);

		tvStateOne = (TextView) findViewById(R.id.tvStateOne);
		tvStateTwo = (TextView) findViewById(R.id.tvStateTwo);
		tvStateThree = (TextView) findViewById(R.id.tvStateThree);

		tvStateOne.setOnClickListener(this);
		tvStateTwo.setOnClickListener(this);
		tvStateThree.setOnClickListener(this);
		
		// Colour list for the labels that are not selected; the selected label is set to red
		// instead.
		csl= getResources().getColorStateList(R.color.color_grey2);

		vpMyCollect = (ViewPager) findViewById(R.id.vpMyCollect);
		viewlist = new ArrayList<View>();
		// The order of adds fixes the page indexes: page 0 is "A", 1 is "B" and 2 is "C", matching
		// the cases in onClick and onPageSelected.
		viewlist.add(getView("A", new Intent(this, CouponsListOneActivity.class
				)));
		viewlist.add(getView("B", new Intent(this, CouponsListTwoActivity.class
				)));
		viewlist.add(getView("C", new Intent(this,
				CouponsListThreeActivity.class)));
		vpMyCollect.setAdapter(new MyViewPagerAdapter(viewlist));
		vpMyCollect.setCurrentItem(0);
		vpMyCollect.setOnPageChangeListener(new MyOnPageChangeListener(
				ivCursor, offset, imageWidth));
	}

	/**
	 * Starts the embedded activity under the given id and returns its window's decor view for use
	 * as a page; the same id is later passed to getActivity to reach that child.
	 */
	private View getView(String id, Intent intent) {
		return lmanager.startActivity(id, intent).getDecorView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing isFinishing lets the manager tear down the child activities along with this
		// host.
		lmanager.dispatchDestroy(isFinishing());
		System.gc();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each label maps to its page index; the page listener then moves the cursor and updates
		// the colours.
		case R.id.tvStateOne:
			vpMyCollect.setCurrentItem(0);
			break;
		case R.id.tvStateTwo:
			vpMyCollect.setCurrentItem(1);
			break;
		case R.id.tvStateThree:
			vpMyCollect.setCurrentItem(2);
			break;
		case R.id.btnAddCoupons:
			Intent addintent = new Intent(CouponsManageActivity.this,CouponsAddActivity.class);
			startActivity(addintent);
			break;
		case R.id.btnLeft:
			finish();
			break;
		}
	}

	/**
	 * Moves the cursor image along with the swipe and, once a page is selected, highlights the
	 * matching label and re-runs the matching child's onResume.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		private ImageView activeBar = null;
		private int imageWidth = 0;
		private int offset;

		public MyOnPageChangeListener(ImageView img, int offset, int imgwidth) {
			this.activeBar = img;
			this.offset = offset;
			imageWidth = imgwidth;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			Matrix matrix = new Matrix();
			switch (arg0) {
			case 0:
				matrix.setTranslate(offset, 0);
				break;
			case 1:
				// Page n starts at offset + n * (imageWidth + 2 * offset); for n = 1 that is
				// offset * 3 + imageWidth, and for n = 2 it is offset * 5 + imageWidth * 2.
				matrix.setTranslate(offset * 3 + imageWidth, 0);
				break;
			case 2:
				matrix.setTranslate(offset * 5 + (imageWidth * 2), 0);
				break;

			}
			// Adds the swiped fraction of one tab width: with a 720 px screen, imageWidth 240 and
			// offset 0, page 1 scrolled halfway gives 240 + 0.5 * 240 = 360 px.
			float x = (imageWidth + offset * 2) * arg1;
			matrix.postTranslate(x, 0);
			activeBar.setImageMatrix(matrix);
		}

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				tvStateOne.setTextColor(Color.RED);
				tvStateTwo.setTextColor(csl);
				tvStateThree.setTextColor(csl);
				// Calls the child's onResume each time its page is selected, not only when the
				// host resumes.
				Activity activity = lmanager.getActivity("A");
				if (activity != null && activity instanceof CouponsListOneActivity) {
					((CouponsListOneActivity) activity).onResume();
				}
				break;
			case 1:
				tvStateOne.setTextColor(csl);
				tvStateTwo.setTextColor(Color.RED);
				tvStateThree.setTextColor(csl);
				Activity activityB = lmanager.getActivity("B");
				if (activityB != null && activityB instanceof CouponsListTwoActivity) {
					((CouponsListTwoActivity) activityB).onResume();
				}
				break;
			case 2:
				tvStateOne.setTextColor(csl);
				tvStateTwo.setTextColor(csl);
				tvStateThree.setTextColor(Color.RED);
				Activity activityC = lmanager.getActivity("C");
				if (activityC != null && activityC instanceof CouponsListThreeActivity) {
					((CouponsListThreeActivity) activityC).onResume();
				}
				break;
			}
		}

	}

	/**
	 * Serves the prebuilt child decor views as pages without recreating them; each view object
	 * doubles as its page key, so isViewFromObject is an identity check.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;// 构造方法，参数是页卡
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; it stays in the list so that instantiateItem can add it back
			// later.
			container.removeView(mListViews.get(position));// 删除页卡
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
			// Returns the view itself as the key that isViewFromObject compares against.
			container.addView(mListViews.get(position), 0);// 添加页卡
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();// 返回页卡的数量
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

}
