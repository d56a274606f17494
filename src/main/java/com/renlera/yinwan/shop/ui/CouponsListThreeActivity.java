/*
 * Lists the signed-in shop's coupons, requested from shop/coupon/mine with query.state "-1", and
 * opens a coupon's detail screen when a row is tapped. Each resume clears the list and starts two
 * AsyncTasks: one fetches the shop record for its image and name, the other fetches the coupons.
 * Both apply their replies on the UI thread and share couponList, shopimg and shopName with the
 * adapter, which reads them on every redraw. A coupon with a blank image or name borrows the
 * shop's, so each task calls notifyDataSetChanged to redraw rows with whatever has arrived so far.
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

public class CouponsListThreeActivity extends UIBaseActivity implements AdapterView.OnItemClickListener{
	private TextView tvNoData;
	private ListView lvCouponsList;
	/**
	 * Backing data for the adapter, read and written only on the UI thread (onResume, getView,
	 * onItemClick and the tasks' onPostExecute).
	 */
	private List<CouponBean> couponList=new ArrayList<CouponBean>();
	private MyListAdapter mylistAdapter;
	private Handler mHandler;
	private ShopBean shopBean;
	/**
	 * Fallbacks for coupons with no image or name; they keep these initial values until the shop
	 * task succeeds, and rows drawn before then use them.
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
        // The list is emptied on every resume before reloading, and the adapter is told at once.
        couponList.clear();
        mylistAdapter.notifyDataSetChanged();
        // Stays visible until a task finishes with status 1 or 0; a null reply or an exception in
        // one task leaves it shown unless the other task hides it.
        progressbar.setVisibility(View.VISIBLE);
        // Both tasks start here; whichever reply is handled first, each redraw reads the current
        // fields, so rows end up with the coupons and the shop fallbacks once both have arrived.
        new LoadShopViewTask().execute();
        new CouponListTask().execute();
    }
	@Override
	public void findView() {
		super.findView();
		 tvNoData=(TextView) findViewById(R.id.tvNoData);
		 lvCouponsList=(ListView) findViewById(R.id.lvCouponsList);
		 // The adapter must exist before onResume, which calls notifyDataSetChanged on it;
		 // onCreate runs this after setContentView so the views can be found.
		 mylistAdapter=new MyListAdapter(this);
		 lvCouponsList.setAdapter(mylistAdapter);
		 lvCouponsList.setOnItemClickListener(this);
		 mHandler = new Handler();
	}
	/**
	 * getCount follows couponList directly, so every change to that list must be followed by
	 * notifyDataSetChanged on the UI thread.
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
			// Returns the position itself rather than a coupon; callers index couponList directly,
			// as onItemClick does.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder=null;
			// A new row view is inflated once and its children cached in a ViewHolder stored as
			// the tag; recycled views reuse that holder instead of looking the children up again.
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
			// State "0" gets the first label in red, "1" the second in green, and any other value
			// the third in red.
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
			// A coupon without its own image shows the shop's image, which is why the shop task
			// redraws the list when it arrives.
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
				// A blank name becomes the shop name plus a fixed suffix, the same text
				// onItemClick sends on.
				viewHolder.tvCouponsName.setText(shopName+"的代金券");
			}
			// Keeps the first ten characters, e.g. a "YYYY-MM-DD hh:mm:ss" value shows as
			// "YYYY-MM-DD".
			viewHolder.tvEndTime.setText(couponList.get(position).getEndTime().substring(0,10));
			// For example, a denomination of 50 is shown as "￥ 50".
			viewHolder.tvValue.setText("￥ "+couponList.get(position).getDenominations());
			viewHolder.tvCount.setText(couponList.get(position).getQuantity());
			return convertView;
		}
	}
	/**
	 * Holds one row's child views so getView skips repeated lookups on recycled rows.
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
		// Every tap from this list passes CanUpdate as true, along with the coupon id and the same
		// image the row shows.
		Intent itemintent=new Intent(this,CouponsDetailActivity.class);
		itemintent.putExtra("CanUpdate",true);
		itemintent.putExtra("CouponId",couponList.get(position).getId());
		if(!StringUtil.isBlank(couponList.get(position).getImg())){
			itemintent.putExtra("CouponImg",couponList.get(position).getImg());
		}else{
			itemintent.putExtra("CouponImg",shopimg);
		}
		// The name sent to the detail screen is the one the row shows: the coupon's own, else the
		// shop-based one.
		itemintent.putExtra("CouponName",StringUtil.isBlank(couponList.get(position).getName())?shopName+"的代金券":couponList.get(position).getName());
		startActivity(itemintent);
	}
	
	/**
	 * Fetches the shop's coupons with query.state "-1", making the network call off the UI thread
	 * and applying the reply on it.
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
				// The shop id and token are read from SharedPrefUtil on each run, so each resume
				// uses the currently stored values.
				paramList.add(new PostParameter("query.shopId", SharedPrefUtil
						.getShopBean(CouponsListThreeActivity.this).getId()));
				paramList.add(new PostParameter("accessToken", SharedPrefUtil
						.getToken(CouponsListThreeActivity.this)));
				paramList.add(new PostParameter("query.state", "-1"));
				// A SystemException from the call is only logged; the null result then reaches
				// onPostExecute, which shows the load-failed toast.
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
					// Status 1 replaces the list, status 0 shows tvNoData, and any other status
					// changes nothing, leaving the progress bar up.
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
					// A malformed reply and a SystemException from building the beans end in the
					// same toast; the list keeps whatever it already held.
					e.printStackTrace();
					Toast.makeText(CouponsListThreeActivity.this, "数据加载失败", Toast.LENGTH_SHORT)
					.show();
				} catch (SystemException e) {
					e.printStackTrace();
					Toast.makeText(CouponsListThreeActivity.this, "数据加载失败", Toast.LENGTH_SHORT)
					.show();
				}
			} else {
				Toast.makeText(CouponsListThreeActivity.this, "数据加载失败", Toast.LENGTH_SHORT)
				.show();
			}
		}
	}
	/**
	 * Loads the shop record whose image and name serve as fallbacks in the adapter and in
	 * onItemClick.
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
				paramList.add(new PostParameter("accessToken",SharedPrefUtil.getToken(CouponsListThreeActivity.this)));
				paramList.add(new PostParameter("id", SharedPrefUtil.getShopBean(CouponsListThreeActivity.this).getId()));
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
						// The shop JSON is parsed with fastjson into ShopBean; the redraw that
						// follows applies the new fallbacks to rows already on screen.
						shopBean=JSON.parseObject(result.getJSONObject("shop").toString(), ShopBean.class);
						shopimg=shopBean.getImg();
						shopName=shopBean.getName();
						mylistAdapter.notifyDataSetChanged();
						progressbar.setVisibility(View.GONE);
						tvNoData.setVisibility(View.GONE);
					} else if(result.getInt("status") == 0){
						progressbar.setVisibility(View.GONE);
						// The empty-data message shows only while no coupon has been listed.
						tvNoData.setVisibility(couponList.isEmpty() ? View.VISIBLE : View.GONE);
					}
				} catch (JSONException e) {
					// Only JSON errors are caught here; a null result is dropped with no toast,
					// and the fallbacks keep their previous values.
					e.printStackTrace();
					Toast.makeText(CouponsListThreeActivity.this, "数据加载失败", Toast.LENGTH_SHORT)
					.show();
				}
			}
		}
	}
}
