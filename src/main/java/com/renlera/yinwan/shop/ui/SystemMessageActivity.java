/*
 * Lists the shop-type notifications of the signed-in account, newest first, one server page at a
 * time, and lets the user clear them all. onCreate fetches page 1 through LoadMessageListTask. The
 * list's load-more callback fetches later pages using the same begin, total and totalLinShi
 * scheme, and each task appends to messageList, which MyListAdapter draws. The clear button runs
 * LoadMessageClearTask, which on success empties messageList, shows the empty-state text and hides
 * the button. Both tasks send the stored access token with query.type set to shop.
 */
package com.renlera.yinwan.shop.ui;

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
import android.widget.TextView;
import android.widget.Toast;

import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.UIBaseActivity;
import com.renlera.yinwan.shop.bean.NotificationBean;
import com.renlera.yinwan.shop.helper.BusinessHelper;
import com.renlera.yinwan.shop.internet.PostParameter;
import com.renlera.yinwan.shop.internet.SystemException;
import com.renlera.yinwan.shop.util.SharedPrefUtil;
import com.renlera.yinwan.shop.util.ViewHolder;
import com.renlera.yinwan.shop.widget.CustomListView;
import com.renlera.yinwan.shop.widget.CustomListView.OnLoadMoreListener;
import com.renlera.yinwan.shop.widget.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息
 *
 */
public class SystemMessageActivity extends UIBaseActivity implements OnLoadMoreListener, OnClickListener {
	/**
	 * Grows by one page per successful list response and is emptied only after a successful clear.
	 */
	private List<NotificationBean> messageList = new ArrayList<NotificationBean>();
	private MyListAdapter mylistAdapter;
	private TextView tvbarleft;
	private LinearLayout llbarback;
	private CustomListView clMessage;
	private int begin=1;//起始下标
	private int total = 1;//总页数，从服务器获取
	/**
	 * Pages requested so far; with total 2, one load-more fetches page 2 and the next one disables
	 * paging.
	 */
	private int totalLinShi=1;//从下标1开始
	private Button btnRight;
	private TextView tvnomessage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_message_layout);
		findView();
		// findView runs first because the task's onPostExecute writes into the adapter and views
		// it creates.
		new LoadMessageListTask().execute();
	}
	@Override
	public void findView() {
		super.findView();
		tvnomessage=(TextView)findViewById(R.id.tvnomessage);
		btnRight=(Button)findViewById(R.id.btnRight);
		btnRight.setOnClickListener(this);
		btnRight.setText("清空");
		tvbarleft = (TextView) findViewById(R.id.tvbarleft);
		tvbarleft.setText("系统消息");
		llbarback = (LinearLayout) findViewById(R.id.llbarback);
		llbarback.setOnClickListener(this);	
		clMessage = (CustomListView) findViewById(R.id.clMessage);
		mylistAdapter = new MyListAdapter();
		clMessage.setAdapter(mylistAdapter);
		clMessage.setAutoLoadMore(true);
		clMessage.setOnLoadListener(this);
		mHandler = new Handler();
	}	
	
	public void NoloadMore() { // 禁止上拉刷新  
		clMessage.onNoLoadMore();  
    }  
	
	// 加载更多数据  
    protected void loadMoreData() {  
        // Before the first response total is still 1, so an early load-more disables paging.
        if (totalLinShi < total) {  
              
            // The footer is marked complete as soon as the request starts, not when its page
            // arrives.
            mHandler.postDelayed(new Runnable() {  
                public void run() {  
                	begin=begin+1;
                    new LoadMessageListTask().execute();
                    clMessage.onLoadMoreComplete();  
                }  
            }, 500);  
            // Raised immediately so a repeat load-more inside the 500 ms delay targets the
            // following page.
            totalLinShi++;  
        } else {  
        	clMessage.onNoLoadMore();  
        }  
    }  

	@Override  
    public void onLoadMore() {  
        loadMoreData();  
    }  
	
	public void loadComplete() {
		clMessage.onLoadMoreComplete();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llbarback:
			finish();
			break;
		case R.id.btnRight:
			// Clearing is handled entirely by the server call; the local list changes only when
			// that call reports status 1.
			new LoadMessageClearTask().execute();
			break;
		}
	}
	
	
	class LoadMessageClearTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPreExecute() {
			// The loading dialog is built on the first clear and reused by later ones.
			if (pd == null)
				pd = ProgressDialog.createLoadingDialog(SystemMessageActivity.this, "正在清空消息...");
			pd.show();
		}

		@Override
		protected JSONObject doInBackground(String... arg0) {
			JSONObject result = null;
			try {
				List<PostParameter> params_ = new ArrayList<PostParameter>();
				params_.add(new PostParameter("accessToken", SharedPrefUtil.getToken(SystemMessageActivity.this)));
				params_.add(new PostParameter("query.type", "shop"));
				result = new BusinessHelper().call("notification/clear", params_);
			} catch (SystemException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// Dismissed before the result is examined, so the dialog closes on success, failure
			// and parse errors alike.
			if (pd != null)
				pd.dismiss();
			if (result != null) {
				try {
					int status = result.getInt("status");
					// Status 1 empties the local list at once and hides the clear button, since
					// nothing is left to clear.
					if (status == 1) {
						Toast.makeText(context, "清空成功", Toast.LENGTH_SHORT).show();
						messageList.clear();
						mylistAdapter.notifyDataSetChanged();
						tvnomessage.setVisibility(View.VISIBLE);
						btnRight.setVisibility(View.INVISIBLE);
					}else if(status==0){
						Toast.makeText(context, "清空失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(SystemMessageActivity.this, "数据加载失败", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(context, "清空失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	class LoadMessageListTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject result = null;
			try {
				List<PostParameter> params_ = new ArrayList<PostParameter>();
				params_.add(new PostParameter("accessToken", SharedPrefUtil.getToken(SystemMessageActivity.this)));
				// Asks for enabled notifications sorted by addTime, descending, so the newest come
				// first.
				params_.add(new PostParameter("query.enabled", "true"));
				params_.add(new PostParameter("query.order", "addTime"));
				params_.add(new PostParameter("query.desc", "true"));
				params_.add(new PostParameter("query.type", "shop"));
				// The page number is read here, after the load-more runnable has raised begin.
				params_.add(new PostParameter("query.begin",  begin));
				result = new BusinessHelper().call("notification/mine", params_);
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
					if (status == 1) {
						List<NotificationBean> temp = NotificationBean.constractList(result.getJSONArray("notifications"));
						System.out.println(result.getJSONArray("notifications"));
						messageList.addAll(temp);
						mylistAdapter.notifyDataSetChanged();
						total=result.getInt("totalPage");
						if (total==1) {
							NoloadMore();
						}
						// The empty-state text is hidden only once rows exist; a successful but
						// empty page leaves it unchanged.
						if(messageList.size()>0){
							tvnomessage.setVisibility(View.GONE);
						}
					}else if(status==0){
						btnRight.setVisibility(View.INVISIBLE);
						tvnomessage.setVisibility(View.VISIBLE);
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
	
	
	private class MyListAdapter extends BaseAdapter {
		public MyListAdapter() {
		}

		public int getCount() {
			return messageList.size();
		}

		/**
		 * Returns the position, not the NotificationBean, so rows are read from messageList by
		 * index.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.message_item_layout, null);
			}
			ImageView ivtype = ViewHolder.get(convertView, R.id.ivtype);
			TextView tvtype = ViewHolder.get(convertView, R.id.tvtype);
			TextView tvtime = ViewHolder.get(convertView, R.id.tvtime);
			TextView tvcontent = ViewHolder.get(convertView, R.id.tvcontent);
			// The label is set from the category before the icon branch runs, so the
			// empty-category branch can replace it.
			tvtype.setText(messageList.get(position).getCategory());
			tvtime.setText(messageList.get(position).getAddTime());
			tvcontent.setText(messageList.get(position).getContent());
			// Category text selects the icon. An empty category gets the system icon and label;
			// any other unknown category shows none.
			if(messageList.get(position).getCategory().equals("订单消息")){
				ivtype.setBackgroundResource(R.drawable.message_order);
			}else if(messageList.get(position).getCategory().equals("购物车消息")){
				ivtype.setBackgroundResource(R.drawable.message_cart);
			}else if(messageList.get(position).getCategory().equals("系统消息")){
				ivtype.setBackgroundResource(R.drawable.message_system);
			}else if(messageList.get(position).getCategory().isEmpty()){
				ivtype.setBackgroundResource(R.drawable.message_system);
				tvtype.setText("系统消息");
			}else{
				ivtype.setBackgroundResource(0);
			}
			System.out.println(messageList.get(position).getCategory());
			return convertView;
		}
	}
}
