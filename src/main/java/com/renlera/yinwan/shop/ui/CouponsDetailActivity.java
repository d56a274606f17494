/*
 * Shows one coupon's details and a paged list of the users holding it, loaded from two server
 * calls. onCreate reads the coupon id from the intent, binds views in findView, then starts
 * CouponUserListTask for page 1. onResume starts CouponViewTask, whose success stores couponBean
 * and calls fillData. Holder pages are appended to userCouponList, which MyListAdapter renders,
 * and onLoadMore asks for more pages while the page counter stays below the server's totalPage.
 * The header button's label, chosen from the CanUpdate extra, decides in onClick whether it opens
 * the update screen or a web page.
 */
package com.renlera.yinwan.shop.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.CommonApplication;
import com.renlera.yinwan.shop.base.UIBaseActivity;
import com.renlera.yinwan.shop.bean.CouponBean;
import com.renlera.yinwan.shop.bean.UserCouponBean;
import com.renlera.yinwan.shop.helper.BusinessHelper;
import com.renlera.yinwan.shop.internet.PostParameter;
import com.renlera.yinwan.shop.internet.SystemException;
import com.renlera.yinwan.shop.util.SharedPrefUtil;
import com.renlera.yinwan.shop.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponsDetailActivity extends UIBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener{
	private LinearLayout btnLeft;
	private TextView tvTittle;
	private Button btnRight;

    private ImageView ivShopImg;//代金券宣传图
	private TextView tvCouponsName,tvPrice,tvValue,tvCount,tvQuantity;//代金券详情
    private TextView tvStart2End,tvRequirement,tvUpperLimit,tvNoData;//代金券详情

	private XListView XlvCoupons;

	private CouponBean couponBean;
	private List<UserCouponBean> userCouponList = new ArrayList<UserCouponBean>();

	private MyListAdapter mylistAdapter;

	/**
	 * Taken from the launching intent's "CouponId" extra; sent as id to the view call and as
	 * query.couponId to the holder search, and handed on to CouponsUpdateActivity.
	 */
	private String CouponId;

	private Handler mHandler;
	/**
	 * begin is the next page number to request, starting at 1; total is the totalPage value from
	 * the latest holder response; totalLinShi counts pages already requested, which onLoadMore
	 * compares with total.
	 */
	private int begin = 1;
	private int total = 1;
	private int totalLinShi = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupons_detail_layout);

		CouponId = getIntent().getStringExtra("CouponId");

		findView();
		// Only page 1 is requested here; later pages come from onLoadMore.
		new CouponUserListTask(begin).execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The coupon is read again on every resume; its holders load once, in onCreate, and page
		// on from there, so coming back shows each holder once.
		new CouponViewTask().execute();
	}

	@Override
	public void findView() {
		super.findView();
		btnLeft = (LinearLayout) findViewById(R.id.btnLeft);
		tvTittle = (TextView) findViewById(R.id.tvTittle);
		tvTittle.setText("代金券详情");
        btnLeft.setOnClickListener(this);

		btnRight = (Button) findViewById(R.id.btnRight);
		// CanUpdate defaults to true when absent, so a caller must pass false to get the 说明
		// button; both branches attach the same listener, and onClick tells them apart by the
		// label text.
		if(getIntent().getBooleanExtra("CanUpdate",true)){
			btnRight.setText("修改");
			btnRight.setOnClickListener(this);
			btnRight.setVisibility(View.VISIBLE);
		}else{
			btnRight.setText("说明");
			btnRight.setOnClickListener(this);
			btnRight.setVisibility(View.VISIBLE);
		}

		ivShopImg = (ImageView) findViewById(R.id.ivShopImg);
		tvCouponsName = (TextView) findViewById(R.id.tvCouponsName);
		tvPrice = (TextView) findViewById(R.id.tvPrice);
		tvValue = (TextView) findViewById(R.id.tvValue);
		tvCount = (TextView) findViewById(R.id.tvCount);
		tvQuantity = (TextView) findViewById(R.id.tvQuantity);
		tvStart2End = (TextView) findViewById(R.id.tvStart2End);
		tvRequirement = (TextView) findViewById(R.id.tvRequirement);
		tvUpperLimit = (TextView) findViewById(R.id.tvUpperLimit);
		tvNoData = (TextView) findViewById(R.id.tvNoData);

		XlvCoupons = (XListView) findViewById(R.id.XlvCoupons);
		XlvCoupons.setPullLoadEnable(true);
		mylistAdapter = new MyListAdapter(this);
		XlvCoupons.setAdapter(mylistAdapter);
        XlvCoupons.setOnItemClickListener(this);
        XlvCoupons.setXListViewListener(this);

		mHandler = new Handler();
	}

    @Override
    public void fillData() {
        super.fillData();
        ((CommonApplication) this.getApplicationContext()).getImgLoader().DisplayImage(getIntent().getStringExtra("CouponImg"), ivShopImg);
		tvCouponsName.setText(getIntent().getStringExtra("CouponName"));
		tvPrice.setText("￥ "+couponBean.getPrice());
		tvValue.setText("面值：￥"+couponBean.getDenominations());
		// Strikes through the face value so it reads as the old price next to tvPrice.
		tvValue.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线
		tvCount.setText(couponBean.getQuantity());
		// Remaining count is quantity minus sales, both parsed from strings: quantity "100" and
		// sales "30" show 剩余70张; a non-numeric value throws NumberFormatException.
		tvQuantity.setText("剩余"+(Integer.parseInt(couponBean.getQuantity())-Integer.parseInt(couponBean.getSales()))+"张");
		// Keeps the first ten characters of each time string; a string shorter than ten throws
		// StringIndexOutOfBoundsException.
		tvStart2End.setText(couponBean.getStartTime().substring(0,10)+" 至 "+couponBean.getEndTime().substring(0,10));
		tvRequirement.setText(couponBean.getRequirement());
		tvUpperLimit.setText("每个人最多获取"+couponBean.getUpperLimit()+"张");
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		case R.id.btnRight:
			// Compares against the exact labels set in findView; changing one text without the
			// other leaves the button doing nothing.
			if(btnRight.getText().equals("修改")){
				Intent t = new Intent(this,CouponsUpdateActivity.class);
				t.putExtra("CouponId", CouponId);
				startActivity(t);
			}else if(btnRight.getText().equals("说明")){
				Intent urlintent = new Intent(this, UrlWebView.class);
				urlintent.putExtra("url", "http://api.couponapp.example/shop/coupon.jsp");
				urlintent.putExtra("title", "说明");
				startActivity(urlintent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	class CouponViewTask extends AsyncTask<String, Void, JSONObject> {
		protected CouponViewTask() {
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject result = null;
			try {
				List<PostParameter> parameters = new ArrayList<PostParameter>();
				parameters.add(new PostParameter("accessToken", SharedPrefUtil.getToken(CouponsDetailActivity.this)));
				parameters.add(new PostParameter("id", CouponId));
				
				// A SystemException leaves result null, which onPostExecute reports with a toast.
				result = new BusinessHelper().call("shop/coupon/view", parameters);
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
					// A status of 0, or any value other than 1, changes nothing on screen; a
					// missing status raises JSONException and a toast.
					if (result.getInt("status") == 1) {
						couponBean = JSON.parseObject(result.getJSONObject("coupon").toString(), CouponBean.class);
						
						fillData();
					} else if (result.getInt("status") == 0) {
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(CouponsDetailActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(CouponsDetailActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	class CouponUserListTask extends AsyncTask<String, Void, JSONObject> {
		/**
		 * Shadows the activity's begin and is fixed in the constructor, so the page requested is
		 * the value at the moment the task was created.
		 */
		int begin;
		protected CouponUserListTask(int begin) {
			this.begin=begin;
		}
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject result = null;
			try {
				List<PostParameter> parameters = new ArrayList<PostParameter>();
				parameters.add(new PostParameter("accessToken", SharedPrefUtil.getToken(CouponsDetailActivity.this)));
				parameters.add(new PostParameter("query.couponId", CouponId));
				parameters.add(new PostParameter("query.state","1"));
				parameters.add(new PostParameter("query.begin",begin));
				
				result = new BusinessHelper().call("shop/user-coupon/search", parameters);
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
						try {
							// Rows are appended to earlier pages rather than replacing them, so
							// each page must be requested only once; total is refreshed from every
							// successful response.
							List<UserCouponBean> temp = UserCouponBean.constractList(result.getJSONArray("userCoupons"));
							total = result.getInt("totalPage");
							userCouponList.addAll(temp);
							mylistAdapter.notifyDataSetChanged();
							onLoad();
						} catch (SystemException e) {
							e.printStackTrace();
						}
						progressbar.setVisibility(View.GONE);
					} else if (result.getInt("status") == 0) {
						// Shows the empty-data text; rows already listed from earlier pages stay
						// in place.
						progressbar.setVisibility(View.GONE);
						tvNoData.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(CouponsDetailActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(CouponsDetailActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class MyListAdapter extends BaseAdapter {
		private Context mContext;
		/**
		 * Holds only the row bound most recently by getView.
		 */
		UserCouponBean userCouponBean;

		public MyListAdapter(Context mContext) {
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			return userCouponList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the bean; row data has to be read from userCouponList.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// General ListView optimization code.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.coupon_user_item_layout, null);
				viewHolder = new ViewHolder();
				viewHolder.ivUserImg = (ImageView) convertView.findViewById(R.id.ivUserImg);
				viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
				viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			userCouponBean = userCouponList.get(position);
			
			((CommonApplication) getApplicationContext()).getImgLoader().DisplayImage(userCouponBean.getUser().getPhoto(), viewHolder.ivUserImg);
			viewHolder.tvUserName.setText(userCouponBean.getUser().getRealname());
			viewHolder.tvTime.setText(userCouponBean.getUpdateTime());
			return convertView;
		}
	}

	static class ViewHolder {
		ImageView ivUserImg ;
		TextView tvUserName,tvTime;
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh only ends the animation; no data is reloaded.
		XlvCoupons.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// With total 3: the first pull sees 1 < 3 and schedules page 2, the second sees 2 < 3 and
		// schedules page 3, and the third sees 3 < 3 false and calls noLoadMore.
		if (totalLinShi<total) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Runs on the handler's thread after a one-second delay; begin advances only
					// here, so each run requests the next page.
					begin++;
					new CouponUserListTask(begin).execute();
				}
			}, 1000);
			// Counted at once, before the delayed request runs, so a second pull within that
			// second moves on to the following page instead of repeating this one.
			totalLinShi++;
		} else {
			XlvCoupons.noLoadMore();
		}
	}
	/**
	 * Called after each holder page arrives to end both the refresh and load-more indicators,
	 * passing the current total page count.
	 */
	private void onLoad() {
		XlvCoupons.stopRefresh();
		XlvCoupons.stopLoadMore(total);
	}
}
