/*
 * Lists the signed-in shop's coupons requested from shop/coupon/mine with query.state "0", and
 * opens a coupon's detail screen when a row is tapped. On every resume the list is cleared and two
 * AsyncTasks start: one loads the shop record, the other the coupons. Their replies are applied on
 * the UI thread in whatever order they come, writing couponList, shopimg and shopName, which the
 * adapter reads on each redraw. Blank coupon images and names fall back to the shop's, so both
 * tasks trigger a redraw when they finish.
 */
package com.renlera.yinwan.shop.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.CommonApplication;
import com.renlera.yinwan.shop.base.UIBaseActivity;
import com.renlera.yinwan.shop.bean.CouponBean;
import com.renlera.yinwan.shop.bean.ShopBean;
import com.renlera.yinwan.shop.helper.BusinessHelper;
import com.renlera.yinwan.shop.internet.PostParameter;
import com.renlera.yinwan.shop.internet.SystemException;
import com.renlera.yinwan.shop.util.SharedPrefUtil;
import com.renlera.yinwan.shop.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponsListTwoActivity extends UIBaseActivity implements AdapterView.OnItemClickListener{
	private TextView tvNoData;
	private ListView lvCouponsList;
	/**
	 * Read and written only on the UI thread: by onResume, getView, onItemClick and the tasks'
	 * onPostExecute.
	 */
	private List<CouponBean> couponList=new ArrayList<CouponBean>();
	private MyListAdapter mylistAdapter;
	private Handler mHandler;
	private ShopBean shopBean;
	/**
	 * Fallback image and name; until the shop task succeeds they hold these initial values, and
	 * rows drawn earlier use them.
	 */
	private String shopimg="";
	private String shopName="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupons_list_layout);
		findView();
	}
	@Override
    protected void onResume() {
        super.onResume();
        // Emptied before reloading, and the adapter is told at once.
        couponList.clear();
        mylistAdapter.notifyDataSetChanged();
        // Hidden by the first task to finish with status 1 or 0; a null reply or an exception in
        // one task leaves it up unless the other hides it.
        progressbar.setVisibility(View.VISIBLE);
        // Neither task waits for the other, and each redraw reads the current fields, so either
        // reply may come first.
        new LoadShopViewTask().execute();
        new CouponListTask().execute();
    }
	@Override
	public void findView() {
		super.findView();
		 tvNoData=(TextView) findViewById(R.id.tvNoData);
		 lvCouponsList=(ListView) findViewById(R.id.lvCouponsList);
		 // Created here because onResume calls notifyDataSetChanged on it; onCreate calls this
		 // after setContentView, so the views exist.
		 mylistAdapter=new MyListAdapter(this);
		 lvCouponsList.setAdapter(mylistAdapter);
		 lvCouponsList.setOnItemClickListener(this);
		 mHandler = new Handler();
	}
	/**
	 * Row count comes straight from couponList, so the list may only change on the UI thread
	 * followed by notifyDataSetChanged.
	 */
	private class MyListAdapter extends BaseAdapter{
		private Context mContext;
		CouponBean couponBean;
		 public MyListAdapter(Context context){
	    	    this.mContext=context;
	    	}
		@Override
		public int getCount() {
			return couponList.size();
		}

		@Override
		public Object getItem(int position) {
			// Gives back the position, not the coupon; onItemClick reads couponList by index
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder=null;
			// On first use a row is inflated and its children cached in a ViewHolder tag; recycled
			// rows take the holder back from the tag.
			if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.coupons_item_layout, null);
			viewHolder=new ViewHolder();
			viewHolder.tvState=(TextView) convertView.findViewById(R.id.tvState);
			viewHolder.tvEndTime=(TextView) convertView.findViewById(R.id.tvEndTime);
			viewHolder.tvCouponsName=(TextView) convertView.findViewById(R.id.tvCouponsName);
			viewHolder.tvValue=(TextView) convertView.findViewById(R.id.tvValue);
			viewHolder.tvCount=(TextView) convertView.findViewById(R.id.tvCount);
			viewHolder.ivImg=(ImageView)convertView.findViewById(R.id.ivImg);
			convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			// "0", the code this screen requests, shows the first label in red; "1" shows the
			// second in green; anything else shows the third in red.
			if(couponList.get(position).getState().equals("0")){
				viewHolder.tvState.setText("待审核");
				viewHolder.tvState.setTextColor(getResources().getColor(R.color.color_red));
			}else if(couponList.get(position).getState().equals("1")){
				viewHolder.tvState.setText("已审核");
				viewHolder.tvState.setTextColor(getResources().getColor(R.color.green));
			}else{
				viewHolder.tvState.setText("审核驳回");
				viewHolder.tvState.setTextColor(getResources().getColor(R.color.color_red));
			}
			// Coupons with no image of their own show the shop image, filled in once the shop task
			// redraws the list.
			if(!StringUtil.isBlank(couponList.get(position).getImg())){
				((CommonApplication) getApplicationContext()).getImgLoader().DisplayImage(
						couponList.get(position).getImg(), viewHolder.ivImg);
			}else{
				((CommonApplication) getApplicationContext()).getImgLoader().DisplayImage(
						shopimg, viewHolder.ivImg);
			}
			if(!StringUtil.isBlank(couponList.get(position).getName())){
				viewHolder.tvCouponsName.setText(couponList.get(position).getName());
			}else{
				// A blank name is replaced by the shop name with a fixed suffix, matching what
				// onItemClick passes on.
				viewHolder.tvCouponsName.setText(shopName+"的代金券");
			}
			// Shows only the first ten characters, e.g. "YYYY-MM-DD hh:mm:ss" becomes
			// "YYYY-MM-DD".
			viewHolder.tvEndTime.setText(couponList.get(position).getEndTime().substring(0,10));
			// For example, a denomination of 20 appears as "￥ 20".
			viewHolder.tvValue.setText("￥ "+couponList.get(position).getDenominations());
			viewHolder.tvCount.setText(couponList.get(position).getQuantity());
			return convertView;
		}
	}
	/**
	 * Row-level cache of child views, stored as the row view's tag.
	 */
	static class ViewHolder{
		TextView tvState;
		TextView tvCouponsName;
		TextView tvEndTime;
		TextView tvValue;
		TextView tvCount;
		ImageView ivImg;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent itemintent=new Intent(this,CouponsDetailActivity.class);
		// Always sends CanUpdate as true, plus the coupon id and the image the row displays.
		itemintent.putExtra("CanUpdate",true);
		itemintent.putExtra("CouponId",couponList.get(position).getId());
		if(!StringUtil.isBlank(couponList.get(position).getImg())){
			itemintent.putExtra("CouponImg",couponList.get(position).getImg());
		}else{
			itemintent.putExtra("CouponImg",shopimg);
		}
		// Sends the name the row shows: the coupon's own, else the shop-based one.
		itemintent.putExtra("CouponName",StringUtil.isBlank(couponList.get(position).getName())?shopName+"的代金券":couponList.get(position).getName());
		startActivity(itemintent);
	}
	/**
	 * Requests the shop's coupons filtered by query.state "0"; the call runs in the background and
	 * the reply is applied on the UI thread.
	 */
	class CouponListTask extends AsyncTask<String, Void, JSONObject>{

		@Override
		protected void onPreExecute() {
		}
		@Override
		protected JSONObject doInBackground(String... arg0) {
			JSONObject result = null;
			try {
				List<PostParameter> paramList = new ArrayList<PostParameter>();
				// The token and shop id are read from SharedPrefUtil on every run.
				paramList.add(new PostParameter("accessToken", SharedPrefUtil
						.getToken(CouponsListTwoActivity.this)));
				paramList.add(new PostParameter("query.shopId", SharedPrefUtil
						.getShopBean(CouponsListTwoActivity.this).getId()));
				paramList.add(new PostParameter("query.state", "0"));
				// On SystemException the result stays null, and onPostExecute shows the
				// load-failed toast.
				result = new BusinessHelper().call("shop/coupon/mine", paramList);
			} catch (SystemException e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					// Status 1 swaps in the new coupons, status 0 shows tvNoData, and any other
					// status leaves the screen as it is.
					if (result.getInt("status") == 1) {
						List<CouponBean> temp=CouponBean.constractList(result.getJSONArray("coupons"));
						// Only the latest reply is kept, should two loads overlap.
						couponList.clear();
						couponList.addAll(temp);
						mylistAdapter.notifyDataSetChanged();
						progressbar.setVisibility(View.GONE);
						tvNoData.setVisibility(View.GONE);
					} else if(result.getInt("status") == 0){
						progressbar.setVisibility(View.GONE);
						tvNoData.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					// JSON errors and a SystemException from building the beans both show the same
					// toast, and the list keeps its earlier contents.
					e.printStackTrace();
					Toast.makeText(CouponsListTwoActivity.this, "数据加载失败", Toast.LENGTH_SHORT)
					.show();
				} catch (SystemException e) {
					e.printStackTrace();
					Toast.makeText(CouponsListTwoActivity.this, "数据加载失败", Toast.LENGTH_SHORT)
					.show();
				}
			} else {
				Toast.makeText(CouponsListTwoActivity.this, "数据加载失败", Toast.LENGTH_SHORT)
				.show();
			}
		}
	}
	/**
	 * Fetches the shop record that supplies the fallback image and name.
	 */
	class LoadShopViewTask extends AsyncTask<String, Void, JSONObject>{
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected JSONObject doInBackground(String... arg0) {
			JSONObject result = null;
			try {
				List<PostParameter> paramList = new ArrayList<PostParameter>();
				paramList.add(new PostParameter("id", SharedPrefUtil.getShopBean(CouponsListTwoActivity.this).getId()));
				paramList.add(new PostParameter("accessToken",SharedPrefUtil.getToken(CouponsListTwoActivity.this)));
				result = new BusinessHelper().call("shop/view", paramList);
			} catch (SystemException e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					if (result.getInt("status") == 1) {
						// Parsed with fastjson into ShopBean; the redraw then applies the shop's
						// image and name to rows already shown.
						shopBean=JSON.parseObject(result.getJSONObject("shop").toString(), ShopBean.class);
						shopimg=shopBean.getImg();
						shopName=shopBean.getName();
						mylistAdapter.notifyDataSetChanged();
						progressbar.setVisibility(View.GONE);
						tvNoData.setVisibility(View.GONE);
					} else if(result.getInt("status") == 0){
						progressbar.setVisibility(View.GONE);
						// The no-data message shows only while no coupon has been listed.
						tvNoData.setVisibility(couponList.isEmpty() ? View.VISIBLE : View.GONE);
					}
				} catch (JSONException e) {
					// Only JSON errors are reported here; a null result is ignored with no toast,
					// and the fallbacks keep their previous values.
					e.printStackTrace();
					Toast.makeText(CouponsListTwoActivity.this, "数据加载失败", Toast.LENGTH_SHORT)
					.show();
				}
			}
		}
	}
}
