/*
 * Shows a paged list of shops from the shop/shop/search endpoint so the user can claim one, follow
 * a pending claim, or be offered shop creation when the search finds nothing. onCreate reads the
 * iscity extra and starts LoadShopListTask for page 1. Later pages come from the list's load-more
 * callback, which bumps begin and starts another task. Each successful task appends its page to
 * shopList, which MyListAdapter renders, and stores the server's totalPage in total. begin, total
 * and totalLinShi together hold the paging state; begin is also read by the background request.
 */
package com.renlera.yinwan.shop.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.CommonApplication;
import com.renlera.yinwan.shop.base.UIBaseActivity;
import com.renlera.yinwan.shop.bean.ShopBean;
import com.renlera.yinwan.shop.helper.BusinessHelper;
import com.renlera.yinwan.shop.internet.PostParameter;
import com.renlera.yinwan.shop.internet.SystemException;
import com.renlera.yinwan.shop.util.SharedPrefUtil;
import com.renlera.yinwan.shop.util.ViewHolder;
import com.renlera.yinwan.shop.widget.CustomListView;
import com.renlera.yinwan.shop.widget.CustomListView.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the back bar and as the load-more listener of the shop list.
 */
public class ShopClaimActivity extends UIBaseActivity implements OnLoadMoreListener, OnClickListener {
	private List<ShopBean> shopList = new ArrayList<ShopBean>();
	private MyListAdapter mylistAdapter;
	private TextView tvbarleft;
	private LinearLayout btnLeft;
	private CustomListView clShop;
	private Handler mHandler;
	
	/**
	 * When true the search also sends the name extra as query.name; onCreate overwrites it from
	 * the intent, defaulting to true when the extra is absent.
	 */
	private Boolean iscity=true;

	private String city;
	private String name;
	private String lat;
	private String lng;
	
	/**
	 * Sent as query.begin and raised by one inside each delayed load-more runnable, just before
	 * that page's request starts.
	 */
	private int begin=1;//起始下标
	/**
	 * Stays 1 until the first successful response arrives, so a load-more before then takes the
	 * no-more-pages branch.
	 */
	private int total = 1;//总页数，从服务器获取
	/**
	 * Counts pages already requested and is compared with total; with total 3, two load-mores
	 * fetch pages 2 and 3, and the third finds 3 < 3 false and stops paging.
	 */
	private int totalLinShi=1;//从下标1开始

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_claim_lauout);
		// Views and the adapter must exist before the task starts, because onPostExecute writes
		// into them.
		findView();
		iscity=getIntent().getBooleanExtra("iscity", true);
		new LoadShopListTask().execute();
	}
	@Override
	public void findView() {
		super.findView();
		tvbarleft = (TextView) findViewById(R.id.tvbarleft);
		tvbarleft.setText("认领店铺");
		btnLeft = (LinearLayout) findViewById(R.id.btnLeft);
		btnLeft.setOnClickListener(this);		
		clShop = (CustomListView) findViewById(R.id.clShop);
		mylistAdapter = new MyListAdapter();
		clShop.setAdapter(mylistAdapter);
		clShop.setAutoLoadMore(true);
		clShop.setOnLoadListener(this);
		mHandler = new Handler();
	}	
	
	public void NoloadMore() { // 禁止上拉刷新  
        clShop.onNoLoadMore();  
    }  
	
	// 加载更多数据  
    protected void loadMoreData() {  
        // The count is checked and raised here on the main thread, while begin only changes when
        // the runnable fires.
        if (totalLinShi < total) {  
              
            // onLoadMoreComplete runs as soon as the next request is started, so the footer resets
            // before that page's data arrives.
            mHandler.postDelayed(new Runnable() {  
                public void run() {  
                	begin=begin+1;
                    new LoadShopListTask().execute();
                    clShop.onLoadMoreComplete();  
                }  
            }, 500);  
            // Raised at once rather than inside the runnable, so a second load-more within the 500
            // ms delay already sees the new count and moves on to the following page instead of
            // the same one.
            totalLinShi++;  
        } else {  
            clShop.onNoLoadMore();  
        }  
    }  

	@Override  
    public void onLoadMore() {  
        loadMoreData();  
    }  
	
	public void loadComplete() {
		clShop.onLoadMoreComplete();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		}
	}
	
	/**
	 * Shown when the search answers status 0. The yes label sits on the negative-role button,
	 * which closes this screen and opens CreateShopActivity; the no label only dismisses the
	 * dialog.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示").setMessage("暂无店铺是否创建")
		       .setNegativeButton("是", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   finish();
		        	 	Intent intent = new Intent(ShopClaimActivity.this, CreateShopActivity.class);
		        		startActivity(intent);
		           }
		       })
		       .setPositiveButton("否", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		           dialog.dismiss();
		           }
		       });
		AlertDialog  alert = builder.create();            
		alert.show();
	}
	
	/**
	 * A new instance is created for every page, since an AsyncTask can be executed only once.
	 */
	class LoadShopListTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject result = null;
			try {
				List<PostParameter> params_ = new ArrayList<PostParameter>();
				// Both branches send the token and the city extra; only the iscity branch adds the
				// name filter.
				if(iscity){
					params_.add(new PostParameter("accessToken", SharedPrefUtil.getToken(context)));
					params_.add(new PostParameter("city", getIntent().getStringExtra("city")));
					params_.add(new PostParameter("query.name", getIntent().getStringExtra("name")));
				}else {
					params_.add(new PostParameter("accessToken", SharedPrefUtil.getToken(context)));
					params_.add(new PostParameter("city", getIntent().getStringExtra("city")));
				}
				// begin is read when the request is built, so it reflects the increment made by
				// the runnable that started this task.
				params_.add(new PostParameter("query.begin",  begin));
				// A SystemException leaves result null, which onPostExecute reports as a load
				// failure.
				result = new BusinessHelper().call("shop/shop/search", params_);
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
					int status = result.getInt("status");
					// Status 1 appends this page to the existing rows rather than replacing them,
					// so pages accumulate in request order.
					if (status == 1) {
						List<ShopBean> temp = ShopBean.constractList(result.getJSONArray("shops"));
						System.out.println(result.getJSONArray("shops"));
						shopList.addAll(temp);
						progressbar.setVisibility(View.GONE);
						mylistAdapter.notifyDataSetChanged();
						// total is refreshed from every page; a single-page result turns load-more
						// off straight away.
						total=result.getInt("totalPage");
						if (total==1) {
							NoloadMore();
						}
					}else if(status==0){
						progressbar.setVisibility(View.GONE);
						// A screen the user has already left shows no dialog.
						if (!isFinishing()) {
							showDialog();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "数据加载失败", Toast.LENGTH_LONG).show();
					Log.i("SelectShopActivity", "JSONException");
				} catch (SystemException e) {
					e.printStackTrace();
					Toast.makeText(context, "数据加载失败", Toast.LENGTH_LONG).show();
					Log.i("SelectShopActivity", "SystemException");
				}
			} else {
				Toast.makeText(context, "数据加载失败", Toast.LENGTH_LONG).show();
				Log.i("SelectShopActivity", "result==null");
			}
		}
	}
	
	
	/**
	 * getItem returns the position rather than the ShopBean, so rows are always read from shopList
	 * by index.
	 */
	private class MyListAdapter extends BaseAdapter {
		public MyListAdapter() {
		}

		public int getCount() {
			return shopList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.shop_item, null);
			}
			ImageView ivshop = ViewHolder.get(convertView, R.id.ivshop);
			TextView tvName = ViewHolder.get(convertView, R.id.tvName);
			RatingBar rate = ViewHolder.get(convertView, R.id.rate);
			TextView tvPhone = ViewHolder.get(convertView, R.id.tvPhone);
			TextView tvAddress = ViewHolder.get(convertView, R.id.tvAddress);
			Button btnClaim = ViewHolder.get(convertView, R.id.btnClaim);
			tvName.setText(shopList.get(position).getName());
			rate.setRating(Float.parseFloat(shopList.get(position).getScore()));
			tvPhone.setText("电话:"+shopList.get(position).getPhone());
			tvAddress.setText("地址:"+shopList.get(position).getAddress());
			((CommonApplication) getApplicationContext()).getImgLoader().DisplayImage(shopList.get(position).getImg(), ivshop);
			// claim "0" means under review and stays clickable, "1" means already claimed and
			// disables the button, and "-1" offers the claim action.
			if(shopList.get(position).getClaim().equals("0")){
				btnClaim.setText("审核中");
				btnClaim.setEnabled(true);
				btnClaim.setBackgroundResource(R.drawable.edit_product_num_ok_selector);
			}
			if(shopList.get(position).getClaim().equals("1")){
				btnClaim.setText("已认领");
				btnClaim.setEnabled(false);
				btnClaim.setBackgroundResource(R.drawable.shape_gray);
			}
			if(shopList.get(position).getClaim().equals("-1")){
				btnClaim.setText("认领");
				btnClaim.setEnabled(true);
				btnClaim.setBackgroundResource(R.drawable.edit_product_num_ok_selector);
			}
			
			btnClaim.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					// Every claim value other than "0" opens ClaimVerifyActivity with the shop
					// name and id; "0" opens VerifyProgress with only the id.
					if(shopList.get(position).getClaim().equals("0")){
						Intent intent=new Intent(ShopClaimActivity.this,VerifyProgress.class);
						intent.putExtra("shopid", shopList.get(position).getId());
						startActivity(intent);
					}else {
						Intent intent=new Intent(ShopClaimActivity.this,ClaimVerifyActivity.class);
						intent.putExtra("shopname", shopList.get(position).getName());
						intent.putExtra("shopid", shopList.get(position).getId());
						startActivity(intent);
					}
				}
			});
			return convertView;
		}
	}
}
