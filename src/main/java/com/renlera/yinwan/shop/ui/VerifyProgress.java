/*
 * Shows how far a shop's verification review has progressed, as a vertical list of steps. onCreate
 * reads the shop id from the launching intent, wires the views, and then starts LoadStepTask,
 * which posts the access token and shop id to the check endpoint off the main thread. When status
 * is 1, the task copies state, addTime and updateTime from the userShop object into the activity
 * fields and asks MyStepAdapter to redraw. The adapter derives its row count, labels and
 * highlighted row only from those shared fields. Status 0, a null result or a JSON error shows a
 * load-failure toast instead.
 */
package com.renlera.yinwan.shop.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.UIBaseActivity;
import com.renlera.yinwan.shop.helper.BusinessHelper;
import com.renlera.yinwan.shop.internet.PostParameter;
import com.renlera.yinwan.shop.internet.SystemException;
import com.renlera.yinwan.shop.util.SharedPrefUtil;
import com.renlera.yinwan.shop.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyProgress extends UIBaseActivity implements View.OnClickListener {

	private ListView lvSteps;
	private MyStepAdapter myStepAdapter;
	/**
	 * Starts at -2 so getCount returns 0 and the list stays empty until a successful load; only 0,
	 * 1 and -1 produce rows.
	 */
	private int state = -2;
	private String addTime = "";
	private String updateTime = "";
	private String shopId = "";
	private TextView tvbarleft;
	private LinearLayout btnLeft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verify_progress_layout);
		shopId = getIntent().getStringExtra("shopid");
		findView();
		// Started after findView so myStepAdapter already exists when onPostExecute calls
		// notifyDataSetChanged.
		new LoadStepTask().execute();
	}

	@Override
	public void findView() {
		super.findView();
		tvbarleft = (TextView) findViewById(R.id.tvbarleft);
		tvbarleft.setText("审核进度");
		btnLeft = (LinearLayout) findViewById(R.id.btnLeft);
		btnLeft.setOnClickListener(this);
		lvSteps = (ListView) findViewById(R.id.lvSteps);
		myStepAdapter = new MyStepAdapter(context);
		lvSteps.setAdapter(myStepAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			this.finish();
			break;
		}
	}

	class LoadStepTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// Stays null when the call throws SystemException, which onPostExecute reports as a
			// failed load.
			JSONObject value = null;
			try {
				List<PostParameter> parameters = new ArrayList<PostParameter>();
				parameters.add(new PostParameter("accessToken", SharedPrefUtil
						.getToken(context)));
				parameters.add(new PostParameter("query.shopId", shopId));
				BusinessHelper helper = new BusinessHelper();
				value = helper.call("shop/user-shop/check", parameters);
			} catch (SystemException e) {
				e.printStackTrace();
			}
			return value;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					// A status other than 1 or 0 shows nothing and leaves the list as it was.
					if (result.getInt("status") == 1) {
						System.out
								.println(result.getJSONObject("userShop")
										.toString());
						// The fields must be set before notifyDataSetChanged, because getCount and
						// getView read them on the redraw.
						state = result.getJSONObject("userShop").getInt("state");
						addTime = result.getJSONObject("userShop").getString(
								"addTime");
						updateTime = result.getJSONObject("userShop").getString(
								"updateTime");
						myStepAdapter.notifyDataSetChanged();
					} else if (result.getInt("status") == 0) {
						Toast.makeText(VerifyProgress.this, "数据加载失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(VerifyProgress.this, "数据加载失败",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(VerifyProgress.this, "数据加载失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class MyStepAdapter extends BaseAdapter {

		Context mContext;

		public MyStepAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			int count = 0;
			// State 0 yields 3 rows (submitted, accepted, under review); 1 or -1 yields 4, adding
			// the verdict row; any other value yields none.
			if (state == 0) {
				count = 3;
			} else if (state == -1 || state == 1) {
				count = 4;
			}
			return count;
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// Rows are recycled, so every branch below resets the marker background and text
			// colour rather than relying on the inflated defaults.
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.step_item_layout, null);
			}
			ImageView ivStepImg = (ImageView) ViewHolder.get(view,
					R.id.ivStepImg);
			TextView tvStepName = (TextView) view.findViewById(R.id.tvStepName);
			TextView tvStepTime = (TextView) view.findViewById(R.id.tvStepTime);
			// Row 0 gets the top marker and the last row gets the current marker in green; for
			// example, with state 0, rows are 0 top, 1 mid and 2 current.
			if (position == 0) {
				ivStepImg.setBackgroundResource(R.drawable.step_top);
				tvStepName.setTextColor(0xff87888c);
			} else if (position == 2 && state == 0 || position == 3
					&& (state == 1 || state == -1)) {
				ivStepImg.setBackgroundResource(R.drawable.step_now);
				tvStepName.setTextColor(0xff0eb160);
			} else {
				ivStepImg.setBackgroundResource(R.drawable.step_mid);
				tvStepName.setTextColor(0xff87888c);
			}
			if (position == 0) {
				tvStepName.setText("提交认证材料");
				tvStepTime.setText(addTime);
			}
			if (position == 1) {
				tvStepName.setText("后台受理");
				tvStepTime.setText(addTime);
			}
			if (position == 2) {
				tvStepName.setText("后台审核资料");
				tvStepTime.setText(addTime);
			}
			// Row 3 exists only for states 1 and -1; its label depends on pass or fail and it
			// shows updateTime, while rows 0 to 2 show addTime.
			if (position == 3) {
				if (state == 1) {
					tvStepName.setText("后台审核通过");
				}
				if (state == -1) {
					tvStepName.setText("后台审核未通过");
				}
				tvStepTime.setText(updateTime);
			}

			return view;
		}

	}
}
