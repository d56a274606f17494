/*
 * Shows a vertical list of StepBean entries from step_item_layout, picking a connector image for
 * each row by its place in the list and highlighting the last step. setData swaps in a new list
 * and asks the list view to redraw, so the list passed there becomes the one that getCount and
 * getView read.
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
import com.renlera.yinwan.shop.bean.StepBean;

import java.util.ArrayList;
import java.util.List;

public class MyStepAdapter extends BaseAdapter {
	private List<StepBean> tempList = new ArrayList<StepBean>();
	Context mContext;

	public MyStepAdapter(Context mycontext) {
		this.mContext = mycontext;
	}

	/**
	 * Replaces the list and redraws.
	 */
	public void setData(List<StepBean> templist) {
		this.tempList = templist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return tempList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.step_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.ivStepImg = (ImageView) convertView
					.findViewById(R.id.ivStepImg);
			viewHolder.tvStepName = (TextView) convertView
					.findViewById(R.id.tvStepName);
			viewHolder.tvStepTime = (TextView) convertView
					.findViewById(R.id.tvStepTime);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each row's image depends on its position. For three steps, row 0 gets the top connector,
		// row 1 the middle one, and row 2 the current-step image with both texts in 0xff0eb160. A
		// single step instead gets step_now_one, and only its name is colored.
		if (position == 0) {
			if (tempList.size() == 1) {
				viewHolder.ivStepImg
						.setBackgroundResource(R.drawable.step_now_one);
				viewHolder.tvStepName.setTextColor(0xff0eb160);
			} else {
				viewHolder.ivStepImg
						.setBackgroundResource(R.drawable.step_top_green_small);
			}
		} else if (position == tempList.size() - 1) {
			viewHolder.ivStepImg.setBackgroundResource(R.drawable.step_now);
			viewHolder.tvStepName.setTextColor(0xff0eb160);
			viewHolder.tvStepTime.setTextColor(0xff0eb160);
		} else if (position > 0 && position < tempList.size() - 1) {
			viewHolder.ivStepImg
					.setBackgroundResource(R.drawable.step_mid_green_small);
		}
		// Text is set on every bind, whichever branch chose the image, so a recycled row shows
		// this step's content and time.
		viewHolder.tvStepName.setText(tempList.get(position).getContent());
		viewHolder.tvStepTime.setText(tempList.get(position).getAddTime());
		return convertView;
	}

	static class ViewHolder {
		TextView tvStepName, tvStepTime;
		ImageView ivStepImg;
	}

}
