/*
 * Shows the current shop's managers as a paged list loaded from "shop/user-shop/mine", and lets
 * the user add one or delete one. Each onResume clears the list and paging counters and fetches
 * page 1, so returning from AddManagerActivity redraws from scratch. When the list view asks for
 * more rows, loadMoreData checks the page counters and starts another LoadManagerListTask, which
 * appends its rows to managerList and refreshes total. Tapping a row opens a confirm dialog;
 * confirming removes the row locally and sends the user id to LoadDeleteTask. The counters and
 * managerList are read by the tasks and the adapter.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.CommonApplication;
import com.renlera.yinwan.shop.base.UIBaseActivity;
import com.renlera.yinwan.shop.bean.ManagerBean;
import com.renlera.yinwan.shop.helper.BusinessHelper;
import com.renlera.yinwan.shop.internet.PostParameter;
import com.renlera.yinwan.shop.internet.SystemException;
import com.renlera.yinwan.shop.util.SharedPrefUtil;
import com.renlera.yinwan.shop.util.ViewHolder;
import com.renlera.yinwan.shop.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理员列表
 */

public class ManagerListActivity extends UIBaseActivity implements
		CustomListView.OnLoadMoreListener, View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView tvbarleft;
	private LinearLayout llbarback;
	private Button btnRight;
	private CustomListView clManagerList;
	private MyListAdapter myListAdapter;
	private Handler mHandler;
	private String userId = "";
	/**
	 * Page number sent as query.begin, starting at 1.
	 */
	private int begin = 1;
	/**
	 * Page count from the last response's totalPage, compared against totalLinShi to decide
	 * whether more pages exist.
	 */
	private int total = 1;
	/**
	 * Number of pages requested so far. Example with totalPage 3: the first load leaves it at 1,
	 * two load-more calls raise it to 2 and 3, and the third call finds 3 < 3 false and stops
	 * loading.
	 */
	private int totalLinShi = 1;
	private List<ManagerBean> managerList = new ArrayList<ManagerBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manager_list_layout);
		findView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting the counters and clearing the list before the reload keeps page 1 from being
		// appended after rows already shown.
		begin = 1;
		total = 1;
		totalLinShi = 1;
		managerList.clear();
		// Notifying before the task runs lets the adapter drop rows that are no longer in
		// managerList.
		myListAdapter.notifyDataSetChanged();
		new LoadManagerListTask().execute();
	}

	@Override
	public void findView() {
		super.findView();
		btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setText("添加 ");
		btnRight.setOnClickListener(this);

		llbarback = (LinearLayout) findViewById(R.id.llbarback);
		llbarback.setOnClickListener(this);

		tvbarleft = (TextView) findViewById(R.id.tvbarleft);
		tvbarleft.setText("管理员列表");
		
		clManagerList = (CustomListView) findViewById(R.id.clManagerList);
		myListAdapter = new MyListAdapter();
		clManagerList.setAdapter(myListAdapter);
		clManagerList.setOnItemClickListener(this);
		clManagerList.setAutoLoadMore(true);
		clManagerList.setOnLoadListener(this);
		mHandler = new Handler();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRight:
			Intent intent = new Intent(context, AddManagerActivity.class);
			startActivity(intent);
			break;
		case R.id.llbarback:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Shifts the list view's row position down by one to get the index into managerList.
		showMyDialog(position - 1);
	}

	/**
	 * Turns off further load-more requests on the list view; called when the server reports a
	 * single page.
	 */
	public void NoloadMore() {
		clManagerList.onNoLoadMore();
	};

	/**
	 * Called through onLoadMore when the list view reaches its end with auto load-more on.
	 */
	protected void loadMoreData() {
		if (totalLinShi < total) {
			// The counter goes up right away, while begin goes up only when the delayed runnable
			// runs 500 ms later, just before the task that sends it as query.begin.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					begin++;
					new LoadManagerListTask().execute();
					clManagerList.onLoadMoreComplete();
				}
			}, 500);
			totalLinShi++;
		} else {
			clManagerList.onNoLoadMore();
		}
	}

	@Override
	public void onLoadMore() {
		loadMoreData();
	}

	public void loadComplete() {
		clManagerList.onLoadMoreComplete();
	}

	/**
	 * Draws managerList rows; getItem returns the position, so row data is read from managerList
	 * directly.
	 */
	private class MyListAdapter extends BaseAdapter {

		public MyListAdapter() {
		}

		@Override
		public int getCount() {
			return managerList.size();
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
			
			// Rows are inflated only when no recycled view is supplied; ViewHolder.get then finds
			// the child views on either kind.
			if (convertView == null)
				convertView = LayoutInflater.from(context).inflate(R.layout.manager_item,
						null);
			ImageView ivImg = (ImageView) ViewHolder.get(convertView,
					R.id.ivImg);
			TextView tvName = (TextView) ViewHolder.get(convertView,
					R.id.tvName);
			TextView tvPush = (TextView) ViewHolder.get(convertView,
					R.id.tvPush);
			TextView tvPhone = (TextView) ViewHolder.get(convertView,
					R.id.tvPhone);
			TextView tvAuthority = (TextView) ViewHolder.get(convertView,
					R.id.tvAuthority);
			// 加载信息
			((CommonApplication) getApplicationContext()).getImgLoader()
					.DisplayImage(managerList.get(position).getUser().getPhoto(), ivImg);
			tvName.setText(managerList.get(position).getUser().getNickname());
			// Builds the bracketed notice label from the SMS and push flags: both set gives
			// "(短信,推送)", one gives e.g. "(推送)", none gives an empty text.
			List<String> pushlist = new ArrayList<String>();
			if(managerList.get(position).getIsSms()){
				pushlist.add("短信");
			}
			if(managerList.get(position).getIsPush()){
				pushlist.add("推送");
			}
			if(pushlist.size()==0){
				tvPush.setText("");		
			}
			if(pushlist.size()==1){
				tvPush.setText("("+pushlist.get(0)+")");		
			}
			if(pushlist.size()==2){
				tvPush.setText("("+pushlist.get(0)+","+pushlist.get(1)+")");		
			}
			tvPhone.setText(managerList.get(position).getUser().getMobile());
			// The manage flag picks both the badge colour and its text: yellow with "管理员" when
			// true, dark with "客服" otherwise.
			if(managerList.get(position).getManage()){
				tvAuthority.setBackgroundResource(R.drawable.shape_yellow);
				tvAuthority.setText("管理员");
			}else{
				tvAuthority.setBackgroundResource(R.drawable.shape_dark);
				tvAuthority.setText("客服");
			}
			return convertView;
		}

	}

	private void showMyDialog(final int clickid) {
		AlertDialog.Builder backbuilder = new AlertDialog.Builder(context);
		backbuilder.setTitle("提示");
		backbuilder.setMessage("是否删除管理员");
		// The positive button is labelled "否" and only closes the dialog; the delete runs on the
		// negative "是" button.
		backbuilder.setPositiveButton("否",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		backbuilder.setNegativeButton("是",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// userId is handed to LoadDeleteTask, so a second delete started
						// before the first is sent cannot change it.
						userId = managerList.get(clickid).getUser().getId();
						// Compares the selected user with the logged-in user stored in
						// preferences, so the current account cannot remove itself.
						if(SharedPrefUtil.getUserBean(context).getId().equals(userId)){
							Toast.makeText(context, "不能删除自己", Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						}else{
							new LoadDeleteTask().execute(userId);
							// The row is removed locally right after the delete request starts,
							// without waiting for the server's reply.
							managerList.remove(clickid);
							myListAdapter.notifyDataSetChanged();
							dialog.dismiss();
						}
					}
				});
		backbuilder.create().show();
	}

	class LoadManagerListTask extends AsyncTask<String, Void, JSONObject> {

		protected LoadManagerListTask() {

		}

		protected void onPreExecute() {

		}
 
		@Override
		protected JSONObject doInBackground(String... args) {
			JSONObject result = null;
			try {
				List<PostParameter> params = new ArrayList<PostParameter>();
				params.add(new PostParameter("accessToken", SharedPrefUtil
						.getToken(context)));
				params.add(new PostParameter("shopId", SharedPrefUtil
						.getShopBean(context).getId()));
				params.add(new PostParameter("query.begin", begin));
				result = new BusinessHelper().call("shop/user-shop/mine",
						params);
			} catch (SystemException e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					// Status 1 appends the page's rows, status 0 only hides the progress bar, and
					// -9 opens LoginActivity; any other status leaves the screen unchanged.
					if (result.getInt("status") == 1) {
						List<ManagerBean> temp = ManagerBean.constractList(result.getJSONArray("userShops"));
						managerList.addAll(temp);
						myListAdapter.notifyDataSetChanged();
						// total is refreshed from every successful page, so loadMoreData always
						// compares against the latest page count.
						total = result.getInt("totalPage");
						// With a single page there is nothing more to fetch, so load-more is
						// switched off at once.
						if (total == 1) {
							NoloadMore();
						}
						progressbar.setVisibility(View.GONE);
					} else if (result.getInt("status") == 0) {
						progressbar.setVisibility(View.GONE);
					} else if (result.getInt("status") == -9) {
						startActivity(new Intent(context, LoginActivity.class));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "数据加载失败",Toast.LENGTH_LONG).show();
					Log.i("DayListActivity", "SystemException");
				} catch (SystemException e) {
					e.printStackTrace();
					Log.i("DayListActivity", "SystemException");
				}
			} else {
				progressbar.setVisibility(View.GONE);
				Toast.makeText(context, "数据加载失败", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	class LoadDeleteTask extends AsyncTask<String, Void, JSONObject> {

		protected LoadDeleteTask() {

		}

		protected void onPreExecute() {

		}
 
		@Override
		protected JSONObject doInBackground(String... args) {
			JSONObject result = null;
			try {
				List<PostParameter> params = new ArrayList<PostParameter>();
				params.add(new PostParameter("accessToken", SharedPrefUtil
						.getToken(context)));
				params.add(new PostParameter("shopId", SharedPrefUtil
						.getShopBean(context).getId()));
				params.add(new PostParameter("userId", args[0]));
				result = new BusinessHelper().call("shop/user-shop/delete",
						params);
			} catch (SystemException e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					// Only the message is shown here; on status 0 the server's msg text is
					// displayed, and the removed row stays gone either way.
					if (result.getInt("status") == 1) {
						Toast.makeText(context, "删除成功",Toast.LENGTH_SHORT).show();
					} else if (result.getInt("status") == 0) {
						Toast.makeText(context, result.getString("msg"),Toast.LENGTH_SHORT).show();
					} else if (result.getInt("status") == -9) {
						startActivity(new Intent(context, LoginActivity.class));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "数据加载失败",Toast.LENGTH_SHORT).show();
				} 
			} else {
				Toast.makeText(context, "数据加载失败",Toast.LENGTH_SHORT).show();
			}
		}
	}
}
