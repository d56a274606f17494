/*
 * Binds a list of HomeViewBean items to rows of homelist_item_layout, each showing a title and an
 * image loaded through the application's image loader. The list lives in a static field, so every
 * instance and the static getData accessor share whichever list was last passed to the
 * two-argument constructor. The one-argument constructor leaves that shared list unchanged.
 */
package com.renlera.yinwan.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.CommonApplication;
import com.renlera.yinwan.shop.bean.HomeViewBean;

import java.util.List;

public class HomeListAdapter extends BaseAdapter {

	/**
	 * Shared across all instances and stays null until the two-argument constructor runs; getCount
	 * and getView need it to be non-null.
	 */
	private static List<HomeViewBean> homeViewList = null;
	private Context myContext;

	public HomeListAdapter(Context context) {
		myContext = context;
	}

	public HomeListAdapter(Context context, List<HomeViewBean> homeViewList) {
		myContext = context;
		HomeListAdapter.homeViewList = homeViewList;
	}

	@Override
	public int getCount() {
		return homeViewList.size();
	}

	/**
	 * Returns the position itself rather than the bean; the beans themselves are reachable through
	 * getData.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		// A recycled row already carries its ViewHold in the tag, so the lookups by id run only
		// when a row is first inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(myContext).inflate(
					R.layout.homelist_item_layout, null);
			viewHold = new ViewHold();
			viewHold.tvCategoryName = (TextView) convertView
					.findViewById(R.id.tvHomeCategoryName);
			viewHold.ivCategory = (ImageView) convertView
					.findViewById(R.id.ivHomeCategory);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		viewHold.tvCategoryName.setText(homeViewList.get(position).getTitle());
		((CommonApplication) myContext.getApplicationContext()).getImgLoader()
				.DisplayImage(homeViewList.get(position).getImg(),
						viewHold.ivCategory);
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHold {
		TextView tvCategoryName;
		ImageView ivCategory;
	}

	public static List<HomeViewBean> getData() {
		return homeViewList;
	}
}
