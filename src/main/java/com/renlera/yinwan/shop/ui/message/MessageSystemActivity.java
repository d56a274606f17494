/*
 * Lists the shop's system notifications, newest first, in a list that loads further pages as
 * needed, and offers a button that clears them all. LoadMessageListTask fetches page begin from
 * notification/mine and appends it to messageList, which MyListAdapter renders. loadMoreData
 * raises begin and totalLinShi after a short delay while pages remain. LoadMessageClearTask calls
 * notification/clear and, on success, empties messageList and hides the clear button. Both tasks
 * report a null result with a toast.
 */
package com.renlera.yinwan.shop.ui.message;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.renlera.yinwan.shop.widget.ProgressDialog;
import com.litesuits.android.async.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageSystemActivity extends UIBaseActivity implements
		CustomListView.OnLoadMoreListener, View.OnClickListener {
	private TextView tvbarleft, tvnomessage;
	private LinearLayout llbarback;
	private CustomListView clMessage;
	private MyListAdapter mylistAdapter;
	private List<NotificationBean> messageList = new ArrayList<NotificationBean>();
	private Button btnRight;
	/**
	 * 1-based page number sent as query.begin; it is only ever raised, inside the delayed fetch in
	 * loadMoreData.
	 */
	private int begin = 1;
	/**
	 * Page count from "totalPage"; starting at 1 means a load-more before the first response finds
	 * no further page.
	 */
	private int total = 1;
	/**
	 * Pages requested so far, counting the first; raised when a fetch is scheduled rather than
	 * when it runs.
	 */
	private int totalLinShi = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_message_layout);
		findView();
		// The first page is fetched as soon as the views exist, with begin still 1.
		new LoadMessageListTask().execute();
	}

	@Override
	public void findView() {
		super.findView();
		tvnomessage = (TextView) findViewById(R.id.tvnomessage);
		btnRight = (Button) findViewById(R.id.btnRight);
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

		// Used only to delay next-page fetches in loadMoreData.
		mHandler = new Handler();
		
	}
	/**
	 * Called when a response reports a single page, switching the list footer to its no-more
	 * state.
	 */
	public void NoloadMore(){
		clMessage.onNoLoadMore();
		
	}
	/**
	 * Example with total 3: calls that see totalLinShi 1 and 2 schedule pages 2 and 3, and the
	 * call that sees 3<3 false switches the footer to no-more. onLoadMoreComplete runs as soon as
	 * the task is started, before its result arrives.
	 */
	protected void loadMoreData() {
		if(totalLinShi<total){
		mHandler.postDelayed(new Runnable() {
			public void run() {
				begin = begin + 1;
				new LoadMessageListTask().execute();
				clMessage.onLoadMoreComplete();
			}
		}, 500);
		totalLinShi++;
		}else{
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
			// Clearing runs on the server first; the local list is emptied only when the response
			// status is 1.
			new LoadMessageClearTask().execute();

			break;
		default:
			break;
		}
	}

	class LoadMessageClearTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPreExecute() {

			// The dialog is created on first use and reused by later clear taps.
			if (pd == null) {
				pd = ProgressDialog.createLoadingDialog(
						MessageSystemActivity.this, "正在清空消息...");
			}

			pd.show();

		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject object = null;
			try {
				List<PostParameter> par = new ArrayList<PostParameter>();
				par.add(new PostParameter("accessToken", SharedPrefUtil
						.getToken(MessageSystemActivity.this)));
				par.add(new PostParameter("query.type", "shop"));
				BusinessHelper helper = new BusinessHelper();
				object = helper.call("notification/clear", par);
			} catch (SystemException e) {
				e.printStackTrace();
			}
			return object;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the result is checked, so it closes on every outcome,
			// a null result included.
			if (pd != null) {
				pd.dismiss();
			}
			if (result != null) {
				try {
					if (result.getInt("status") == 1) {
						Toast.makeText(context, "清空成功", Toast.LENGTH_SHORT).show();
						// The list is emptied before notifyDataSetChanged so the adapter reports a
						// count of zero.
						messageList.clear();
						mylistAdapter.notifyDataSetChanged();
						tvnomessage.setVisibility(View.VISIBLE);
						// Once the messages are cleared the button is hidden, and nothing in this
						// activity shows it again.
						btnRight.setVisibility(View.INVISIBLE);
					} else if (result.getInt("status") == 0) {
						// Statuses other than 1 and 0 show nothing.
						Toast.makeText(context, "清空失败", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(MessageSystemActivity.this, "数据加载失败",
							Toast.LENGTH_LONG).show();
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
			JSONObject object = null;
			try {
				List<PostParameter> par = new ArrayList<PostParameter>();
				par.add(new PostParameter("accessToken", SharedPrefUtil
						.getToken(MessageSystemActivity.this)));
				// Asks only for enabled shop notifications, newest first.
				par.add(new PostParameter("query.enabled", "true"));
				par.add(new PostParameter("query.order", "addTime"));
				par.add(new PostParameter("query.desc", "true"));
				par.add(new PostParameter("query.type", "shop"));
				par.add(new PostParameter("query.begin", begin));
				BusinessHelper helper = new BusinessHelper();
				object = helper.call("notification/mine", par);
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
						List<NotificationBean> temp = NotificationBean
								.constractList(result
										.getJSONArray("notifications"));
						System.out.println(result
								.getJSONArray("notifications"));
						messageList.addAll(temp);
						mylistAdapter.notifyDataSetChanged();
						// total is refreshed from every page, so loadMoreData compares against the
						// latest page count.
						total = result.getInt("totalPage");
						if (total == 1) {
							NoloadMore();
						}
						
						// The empty-state text is hidden only once at least one message has
						// arrived; a status-1 response with no rows leaves it as it was.
						if(messageList.size()>0){
							tvnomessage.setVisibility(View.GONE);
						}
						

					} else if (result.getInt("status") == 0) {
						// Status 0 means there are no messages, so the clear button is hidden and
						// the empty-state text is shown.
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
			super();
		}

		@Override
		public int getCount() {
			return messageList.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.message_item_layout, null);
			}
			// Child views come from ViewHolder.get on every bind, whether the row was just
			// inflated or recycled.
			ImageView ivtype = ViewHolder.get(convertView, R.id.ivtype);
			TextView tvtype = ViewHolder.get(convertView, R.id.tvtype);
			TextView tvtime = ViewHolder.get(convertView, R.id.tvtime);
			TextView tvcontent = ViewHolder.get(convertView, R.id.tvcontent);

			// The label is set from the category first; the empty-category branch below overwrites
			// it.
			tvtype.setText(messageList.get(position).getCategory());
			tvtime.setText(messageList.get(position).getAddTime());
			tvcontent.setText(messageList.get(position).getContent());

			// Known categories pick an icon; any other non-empty category shows none.
			// getCategory() must not be null or this throws.
			if (messageList.get(position).getCategory().equals("订单消息")) {
				ivtype.setBackgroundResource(R.drawable.message_order);
			} else if (messageList.get(position).getCategory().equals("购物车消息")) {
				ivtype.setBackgroundResource(R.drawable.message_cart);
			} else if (messageList.get(position).getCategory().equals("系统消息")) {
				ivtype.setBackgroundResource(R.drawable.message_system);
			} else if (messageList.get(position).getCategory().isEmpty()) {
				ivtype.setBackgroundResource(R.drawable.message_system);
				tvtype.setText("系统消息");
			} else {
				// Zero clears any icon that a recycled row still carries from an earlier category.
				ivtype.setBackgroundResource(0);
			}
			System.out.println(messageList.get(position).getCategory());

			return convertView;
		}
	}

}
