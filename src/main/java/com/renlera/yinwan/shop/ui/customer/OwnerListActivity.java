/*
 * Shows the shop's customers in a paged pull-to-load list, newest first, and lets the user open a
 * customer's detail screen or the phone dialer. onCreate builds the views and starts
 * LoadOwnerListTask for page 1. Each task appends its page to ownerList and notifies
 * MyListAdapter, which renders rows straight from that shared list. onLoadMore raises begin and
 * totalLinShi to fetch the next page, and onLoadFailed lowers them again when a fetch fails, so
 * the two counters move together. Server status 1 carries data, 0 means no customers, and -9 sends
 * the user to the login screen.
 */
package com.renlera.yinwan.shop.ui.customer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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

import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.UIBaseActivity;
import com.renlera.yinwan.shop.bean.CustomerBean;
import com.renlera.yinwan.shop.helper.BusinessHelper;
import com.renlera.yinwan.shop.internet.PostParameter;
import com.renlera.yinwan.shop.internet.SystemException;
import com.renlera.yinwan.shop.ui.LoginActivity;
import com.renlera.yinwan.shop.ui.OwnerDetailActivity;
import com.renlera.yinwan.shop.util.SharedPrefUtil;
import com.renlera.yinwan.shop.widget.XListView;
import com.litesuits.android.async.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OwnerListActivity extends UIBaseActivity implements
		View.OnClickListener ,AdapterView.OnItemClickListener,XListView.IXListViewListener{

	private TextView tvbarleft;
	private LinearLayout btnLeft;
	private Button btnRight;
	/**
	 * Holds every page loaded so far, in the order the pages arrived; the adapter reads it
	 * directly and nothing in this activity removes entries.
	 */
	private List<CustomerBean> ownerList=new ArrayList<CustomerBean>();
	private TextView tvNoData;
	/**
	 * 1-based page number sent as query.begin; raised inside each delayed next-page fetch and
	 * lowered again by onLoadFailed.
	 */
	private int begin=1;
	/**
	 * Total customer count from the server's "total" field, used to number rows in descending
	 * order.
	 */
	private int totalSize=1;
	/**
	 * Page count from "totalPage"; it stays 0 until the first successful load.
	 */
	private int total;
	private Context myContext;
	private XListView XlvOwnerList;
	private Handler mHandler;
	private MyListAdapter mylistAdapter;
	/**
	 * Pages requested so far, counting the first load as 1; compared with total to decide whether
	 * another page exists.
	 */
	private int totalLinShi=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.owner_list_layout);
		myContext=OwnerListActivity.this;
		findView();
		// The first page is fetched without waiting for a pull, with begin still 1.
		new LoadOwnerListTask().execute();
	}

	@Override
	public void findView() {
		super.findView();
		btnLeft = (LinearLayout) findViewById(R.id.btnLeft);
		tvbarleft=(TextView) findViewById(R.id.tvbarleft);
		tvbarleft.setText("客户管理");
		btnLeft.setOnClickListener(this);
		btnRight=(Button) findViewById(R.id.btnRight);
		btnRight.setVisibility(View.GONE);
		tvNoData=(TextView) findViewById(R.id.tvNoData);
		
		XlvOwnerList=(XListView) findViewById(R.id.XlvOwnerList);
		// Pull-to-load starts enabled and is switched off when the server reports a single page or
		// when the last page has been requested.
		XlvOwnerList.setPullLoadEnable(true);
		mylistAdapter=new MyListAdapter(this);
		XlvOwnerList.setAdapter(mylistAdapter);
		XlvOwnerList.setOnItemClickListener(this);
		XlvOwnerList.setXListViewListener(this);
		
		// Used only to delay next-page fetches in onLoadMore.
		mHandler = new Handler();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// the list has a header row, so item positions start at 1
		Intent itemintent=new Intent(OwnerListActivity.this,OwnerDetailActivity.class);
		itemintent.putExtra("OwnerId", ownerList.get(position-1).getId());
		startActivity(itemintent);
	}
	
	class LoadOwnerListTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// A SystemException is only printed and null is returned, which onPostExecute reports
			// as a failed load.
			JSONObject object = null;
			try {
				List<PostParameter> par = new ArrayList<PostParameter>();
				par.add(new PostParameter("accessToken", SharedPrefUtil.getToken(myContext)));
				par.add(new PostParameter("query.shopId", SharedPrefUtil.getShopBean(myContext).getId()));
				par.add(new PostParameter("query.begin",begin));
				// Newest customers come first; the countdown row numbering in getView relies on
				// this order.
				par.add(new PostParameter("query.order", "addTime"));
				par.add(new PostParameter("query.desc", true));
				BusinessHelper helper = new BusinessHelper();
				object = helper.call("shop/customer/search", par);
			} catch (SystemException e) {
				e.printStackTrace();
			}
			return object;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					if (result.getInt("status") == 1) {
						List<CustomerBean> temp=CustomerBean.constractList(result.getJSONArray("customers"));
						// Each page is appended after the earlier ones rather than replacing them.
						ownerList.addAll(temp);
						mylistAdapter.notifyDataSetChanged();
						totalSize=result.getInt("total");
						total=result.getInt("totalPage");
						// With a single page there is nothing more to pull, so load-more is
						// disabled at once.
						if(total==1){
							XlvOwnerList.setPullLoadEnable(false);
						}
						progressbar.setVisibility(View.GONE);
						onLoad();
					} else if(result.getInt("status")==0){
						// Status 0 shows the empty-state text; neither this branch nor the -9
						// branch calls onLoad.
						progressbar.setVisibility(View.GONE);
						tvNoData.setVisibility(View.VISIBLE);
						
					}else if(result.getInt("status")==-9){
						// access token no longer valid
						startActivity(new Intent(OwnerListActivity.this, LoginActivity.class));
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(OwnerListActivity.this, "数据加载失败", Toast.LENGTH_LONG).show();
					Log.i("ownerListActivity", "JSONException");
					onLoadFailed();
				} catch (SystemException e) {
					e.printStackTrace();
					Toast.makeText(OwnerListActivity.this, "数据加载失败",
							Toast.LENGTH_LONG).show();
					Log.i("ownerListActivity", "SystemException");
					onLoadFailed();
				}
			} else {
				Toast.makeText(OwnerListActivity.this, "数据加载失败", Toast.LENGTH_LONG).show();
				Log.i("ownerListActivity", "result==null");
				onLoadFailed();
			}
		}
	}

	private class MyListAdapter extends BaseAdapter {
		private Context mContext;

		public MyListAdapter(Context mContext) {
			super();
			this.mContext = mContext;
		}

		/**
		 * getItem and getItemId both return the position, not a CustomerBean, so callers index
		 * ownerList themselves.
		 */
		public int getCount() {
			return ownerList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.owner_item_layout, null);
				viewHolder = new ViewHolder();
				viewHolder.tvOwnerNo = (TextView) convertView.findViewById(R.id.tvOwnerNo);
				viewHolder.tvOwnerName = (TextView) convertView.findViewById(R.id.tvOwnerName);
				viewHolder.ivVip=(ImageView) convertView.findViewById(R.id.ivVip);
				viewHolder.tvOwnerLocation = (TextView) convertView.findViewById(R.id.tvOwnerLocation);
				viewHolder.tvOwnerWuye = (TextView) convertView.findViewById(R.id.tvOwnerWuye);
				viewHolder.ivCall=(ImageView) convertView.findViewById(R.id.ivCall);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Rows count down from the total: with total 25, position 0 shows 25 and position 24
			// shows 1, so the oldest customer is numbered 1.
			viewHolder.tvOwnerNo.setText(""+(totalSize-position));
			viewHolder.tvOwnerName.setText(ownerList.get(position).getName());
			
			// Assumes every customer has a user object; a null user would throw here.
			if(ownerList.get(position).getUser().getVip()){
				viewHolder.ivVip.setVisibility(View.VISIBLE);
			}else {
				// INVISIBLE rather than GONE keeps the icon's space, so rows line up with or
				// without the VIP mark.
				viewHolder.ivVip.setVisibility(View.INVISIBLE);
			}
			viewHolder.tvOwnerLocation.setText(ownerList.get(position).getLocationName());
			viewHolder.tvOwnerWuye.setText(ownerList.get(position).getCompanyName());
			
			// The listener is replaced on every bind so a recycled row dials the customer it now
			// shows; ACTION_DIAL opens the dialer with the number filled in instead of placing the
			// call.
			viewHolder.ivCall.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent Callintent=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+ownerList.get(position).getMobile()));
					startActivity(Callintent);
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches a row's child views in its tag so findViewById runs only when the row is first
	 * inflated.
	 */
	static class ViewHolder {
		TextView tvOwnerNo;
		TextView tvOwnerName;
		ImageView ivVip;
		TextView tvOwnerLocation;
		TextView tvOwnerWuye;
		ImageView ivCall;
	}
	
	/**
	 * Closes both the refresh header and the load-more footer; called after a successful page and
	 * from onLoadFailed.
	 */
	private void onLoad() {
        XlvOwnerList.stopRefresh();
        XlvOwnerList.stopLoadMore(total);
	}
	/**
	 * A page that failed to load stops the spinners and is asked for again on the next pull.
	 */
	private void onLoadFailed() {
		progressbar.setVisibility(View.GONE);
		// Page 1 is never stepped back, so begin stays at least 1.
		if (begin > 1) {
			begin--;
			totalLinShi--;
		}
		onLoad();
	}
	@Override
	public void onRefresh() {
		// Pull-to-refresh only closes the header; the list is neither reloaded nor cleared.
		XlvOwnerList.stopRefresh();
	}
	@Override
	public void onLoadMore() {
		// Example with total 3: the first pull sees 1<3 and fetches page 2, the second sees 2<3
		// and fetches page 3, the third sees 3<3 and disables pull-load. totalLinShi rises now,
		// while begin rises only when the delayed fetch runs one second later.
		if(totalLinShi<total){
		mHandler.postDelayed(new Runnable() {
			public void run() {
				begin=begin+1;
				new LoadOwnerListTask().execute();
			}
		}, 1000);
		totalLinShi++;
		}else{
			XlvOwnerList.setPullLoadEnable(false);
		}
	}
}
