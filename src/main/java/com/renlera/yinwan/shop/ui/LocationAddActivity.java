/*
 * Lists the residential areas returned by the shop/location/search endpoint for the current shop
 * and city, pages through them, and lets the shop apply to join one. Three events reset paging and
 * start LoadSearchXiaoQuTwoListTask: onCreate, each edit of the search box, and a RESULT_OK return
 * from CityChangeActivity. onLoadMore then requests later pages. The list task fills locationList,
 * and MyListAdapter draws it. Each row's button either starts LoadApplyJoinTask or shows a toast,
 * depending on the row's distribution. The fields begin, total, totalLinShi, isSearch,
 * locationList and myPosition are shared by the tasks, the text watcher and the adapter.
 */
package com.renlera.yinwan.shop.ui;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.UIBaseActivity;
import com.renlera.yinwan.shop.bean.DistributionBean;
import com.renlera.yinwan.shop.bean.LocationBean;
import com.renlera.yinwan.shop.helper.BusinessHelper;
import com.renlera.yinwan.shop.internet.PostParameter;
import com.renlera.yinwan.shop.internet.SystemException;
import com.renlera.yinwan.shop.util.SharedPrefUtil;
import com.renlera.yinwan.shop.util.StringUtil;
import com.renlera.yinwan.shop.util.ViewHolder;
import com.renlera.yinwan.shop.widget.CustomListView;
import com.renlera.yinwan.shop.widget.CustomListView.OnLoadMoreListener;
import com.renlera.yinwan.shop.widget.ProgressDialog;
import com.litesuits.android.async.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationAddActivity extends UIBaseActivity implements
		OnClickListener, OnLoadMoreListener {

	/**
	 * Request code passed to startActivityForResult for the city picker; onActivityResult matches
	 * it to trigger a reload.
	 */
	private static final int CITYCHANGE = 446;
	/**
	 * Set in onCreate before findview, which passes it to SharedPrefUtil as the Context.
	 */
	public static LocationAddActivity instance = null;
	private TextView btncity;
	private EditText etSearchtwo;
	private Button btnDeleteSearch;
	private CustomListView XlvLocation;
	private MyListAdapter mylistAdapter;
	private Handler mHandler;
	LocationManager lm;

	/**
	 * Page number sent as query.begin. It is reset to 1 on each new search or city change and
	 * raised by onLoadMore's delayed runnable.
	 */
	private int begin = 1;
	/**
	 * Page count taken from the reply's totalPage.
	 */
	private int total = 1;
	/**
	 * Pages requested so far, compared with total in onLoadMore. Example: with total 3, two more
	 * loads run (totalLinShi goes 1 to 2 to 3), then the next call gets onNoLoadMore.
	 */
	private int totalLinShi = 1;// 用于比较下拉刷新的页数

	private List<LocationBean> locationList = new ArrayList<LocationBean>();

	private Context mContext = null;
	/**
	 * Set by the text watcher and copied into each list task when it is built. It is cleared when
	 * a search reply arrives or the reply status is 0.
	 */
	private Boolean isSearch = false;
	private LinearLayout llgocity;
	private TextView tvNoData;
	/**
	 * Index of the row whose apply button was last pressed; LoadApplyJoinTask.onPostExecute
	 * updates that row.
	 */
	private int myPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_xiaoqu_list_two_layout);
		instance = this;
		mContext = this;
		findview();
		// isSearch is still false and the name is empty, so this first load sends no query.name.
		new LoadSearchXiaoQuTwoListTask("").execute();
	}

	private void findview() {
		super.findView();

		btncity = (TextView) findViewById(R.id.btncity);
		// The label depends on the stored longitude: blank shows a fixed label, otherwise the
		// stored city name. onResume later re-decides it from the city name alone.
		if (StringUtil.isBlank(SharedPrefUtil.getBDLng(instance))) {
			btncity.setText("全国");
		} else {
			btncity.setText(SharedPrefUtil.getCityName(instance));
		}
		llgocity = (LinearLayout) findViewById(R.id.llgocity);
		llgocity.setOnClickListener(this);

		btnDeleteSearch = (Button) findViewById(R.id.btnDeleteSearch);
		btnDeleteSearch.setOnClickListener(this);
		XlvLocation = (CustomListView) findViewById(R.id.XlvLocation);
		mylistAdapter = new MyListAdapter(mContext);
		XlvLocation.setAdapter(mylistAdapter);
		XlvLocation.setAutoLoadMore(true);
		XlvLocation.setOnLoadListener(this);
		tvNoData = (TextView) findViewById(R.id.tvNoData);
		mHandler = new Handler();

		etSearchtwo = (EditText) findViewById(R.id.etSearchtwo);
		// Every change restarts from page 1 and empties the list before fetching. isSearch is set
		// to true, so even a blank box sends an empty query.name and the reply replaces the list.
		etSearchtwo.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				begin = 1;
				total = 1;
				totalLinShi = 1;
				locationList.clear();
				mylistAdapter.notifyDataSetChanged();
				isSearch = true;
				String str = etSearchtwo.getText().toString().trim();
				if (StringUtil.isBlank(str)) {
					new LoadSearchXiaoQuTwoListTask("").execute();
				} else {
					new LoadSearchXiaoQuTwoListTask(str).execute();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onActivityResult too, so the label shows the city just picked.
		if (!StringUtil.isBlank(SharedPrefUtil.getCityName(mContext))) {
			btncity.setText(SharedPrefUtil.getCityName(mContext));
		} else {
			btncity.setText("全国");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llgocity:
			Intent citychange = new Intent(mContext, CityChangeActivity.class);
			startActivityForResult(citychange, CITYCHANGE);
			break;
		case R.id.btnDeleteSearch:
			// Setting empty text fires onTextChanged, which reloads the unfiltered list.
			etSearchtwo.setText("");
			etSearchtwo.setHint("请输入小区名称");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves the list as it was; only RESULT_OK resets paging and reloads.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case CITYCHANGE:
				begin = 1;
				totalLinShi = 1;
				total = 1;
				locationList.clear();
				mylistAdapter.notifyDataSetChanged();
				tvNoData.setVisibility(View.GONE);
				XlvLocation.setVisibility(View.VISIBLE);
				// isSearch is not set here, so unless a search reply is pending no query.name is
				// sent.
				new LoadSearchXiaoQuTwoListTask("").execute();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Fetches one page of locations for the current begin value, then merges or replaces
	 * locationList on the main thread.
	 */
	class LoadSearchXiaoQuTwoListTask extends AsyncTask<String, Void, JSONObject> {

		String searchName = "";
		/**
		 * Whether this request is a new search, whose reply replaces the list.
		 */
		Boolean search = isSearch;

		public LoadSearchXiaoQuTwoListTask(String searchName) {
			this.searchName = searchName;
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			BusinessHelper helper = new BusinessHelper();
			JSONObject jsonObject = null;
			try {
				List<PostParameter> postParameters = new ArrayList<PostParameter>();
				postParameters.add(new PostParameter("shopId", SharedPrefUtil
						.getShopBean(mContext).getId()));
				postParameters.add(new PostParameter("city", SharedPrefUtil
						.getCityName(mContext)));
				// begin is read when the task runs, not when it was created; onLoadMore raises it
				// just before creating the task.
				postParameters.add(new PostParameter("query.begin", begin));
				// query.name is sent for a new search and for the further pages of one; a
				// city-change load sends none.
				if (search || !StringUtil.isBlank(searchName)) {
					postParameters.add(new PostParameter("query.name",
							searchName));

				}
				// Coordinates are sent only when a stored longitude exists.
				if (!StringUtil.isBlank(SharedPrefUtil.getLng(mContext))) {
					postParameters.add(new PostParameter("query.lng",
							SharedPrefUtil.getLng(mContext)));
					postParameters.add(new PostParameter("query.lat",
							SharedPrefUtil.getLat(mContext)));
				}
				// A SystemException leaves jsonObject null, and onPostExecute then changes
				// nothing.
				jsonObject = helper.call(
						"shop/location/search",
						postParameters);
			} catch (SystemException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject jobj) {
			super.onPostExecute(jobj);
			// A null reply leaves the list, spinner and no-data text as they were.
			if (jobj != null) {
				try {
					if (jobj.getInt("status") == 1) {
						List<LocationBean> temp = LocationBean
								.constractList(jobj.getJSONArray("locations"));
						// A search result replaces the list and clears isSearch; its totalPage is
						// read too, so its further pages can be loaded.
						if (search) {
							// Replaces the list object; the adapter reads the field on each call,
							// so it sees the new list after notifyDataSetChanged.
							locationList = temp;
							isSearch = false;
							total = jobj.getInt("totalPage");
						} else {
							locationList.addAll(temp);
							total = jobj.getInt("totalPage");
							// A single-page result tells the list view there is nothing more to
							// load.
							if (total == 1) {
								XlvLocation.onNoLoadMore();
							}
						}
						mylistAdapter.notifyDataSetChanged();
						progressbar.setVisibility(View.GONE);
						tvNoData.setVisibility(View.GONE);

					} else if (jobj.getInt("status") == 0) {
						isSearch = false;
						progressbar.setVisibility(View.GONE);
						tvNoData.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (SystemException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onLoadMore() {
		// totalLinShi rises at once, while begin rises one second later inside the runnable. The
		// current box text is passed, and because isSearch is false by then, query.name is sent
		// only when that text is non-blank. Example: after a search with total 3, calls fetch
		// begin 2, then 3, then stop.
		if (totalLinShi < total) {
			mHandler.postDelayed(new Runnable() {
				public void run() {
					begin++;
					new LoadSearchXiaoQuTwoListTask(etSearchtwo.getText().toString().trim()).execute();
					// Marks loading complete as soon as the request starts, not when its reply
					// arrives.
					XlvLocation.onLoadMoreComplete();
				}
			}, 1000);
			totalLinShi++;
		} else {
			XlvLocation.onNoLoadMore();
		}
	}

	/**
	 * Reads locationList on every call rather than holding its own copy.
	 */
	private class MyListAdapter extends BaseAdapter {
		private Context mContext = null;

		public MyListAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return locationList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the LocationBean.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when there is no recycled view to reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.xiaoqu_detail_one_list_item, null);
			}
			TextView tvLocationName = ViewHolder.get(convertView,
					R.id.tvLocationName);
			TextView tvCompanyName = ViewHolder.get(convertView,
					R.id.tvCompanyName);
			TextView tvdistrict = ViewHolder.get(convertView, R.id.tvdistrict);
			TextView btnApplyJoin = ViewHolder
					.get(convertView, R.id.btnApplyJoin);

			// Each bean must carry a company and a district, or getName is called on null.
			tvCompanyName.setText(locationList.get(position).getCompany()
					.getName());
			tvLocationName.setText(locationList.get(position).getName());
			tvdistrict.setText(locationList.get(position).getDistrict()
					.getName());

			// An area without a distribution offers the apply button.
			if (locationList.get(position).getDistribution() == null) {
				btnApplyJoin.setText("申请加入");
				btnApplyJoin.setBackgroundResource(R.drawable.delete_ok_selector);
				btnApplyJoin.setTag(position);
				btnApplyJoin.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						SharedPrefUtil.setFistSearch(mContext);
						int index = (Integer) v.getTag();
						myPosition = index;
						new LoadApplyJoinTask().execute(
								SharedPrefUtil.getToken(mContext),
								SharedPrefUtil.getShopBean(mContext).getId(),
								locationList.get(index).getId());

					}
				});

			} else {
				// For an enabled distribution, state -2 offers rejoining, 0 shows a pending toast,
				// and 1 shows an already-joined toast. Other states set nothing on the button.
				if (locationList.get(position).getDistribution().getEnabled()) {
					switch (locationList.get(position).getDistribution()
							.getState()) {
					case -2:
						btnApplyJoin.setText("重新加入");
						btnApplyJoin.setTag(position);
						btnApplyJoin
								.setBackgroundResource(R.drawable.delete_ok_selector);
						btnApplyJoin.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {

								SharedPrefUtil.setFistSearch(mContext);
								int index = (Integer) v.getTag();
								myPosition = index;
								new LoadApplyJoinTask().execute(
										SharedPrefUtil.getToken(mContext),
										SharedPrefUtil.getShopBean(mContext)
												.getId(),
										locationList.get(index).getId());

							}
						});
						break;
					case 0:
						btnApplyJoin.setText("审核中");
						btnApplyJoin.setTextColor(getResources().getColor(
								R.color.color_text_grey));
						btnApplyJoin
								.setBackgroundResource(R.drawable.location_consult_selector);
						btnApplyJoin.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {

								Toast.makeText(mContext, "正在审核中",
										Toast.LENGTH_SHORT).show();

							}
						});

						break;
					case 1:
						btnApplyJoin.setText("已加入");
						btnApplyJoin
								.setBackgroundResource(R.drawable.added);
						btnApplyJoin.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {

								Toast.makeText(mContext, "您已加入，请勿重复加入",
										Toast.LENGTH_SHORT).show();

							}
						});
						break;
					default:
						break;
					}
				} else {
					btnApplyJoin.setText("申请加入");
					btnApplyJoin.setTag(position);
					btnApplyJoin
							.setBackgroundResource(R.drawable.delete_ok_selector);
					btnApplyJoin.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							SharedPrefUtil.setFistSearch(mContext);
							int index = (Integer) v.getTag();
							myPosition = index;
							new LoadApplyJoinTask().execute(
									SharedPrefUtil.getToken(mContext),
									SharedPrefUtil.getShopBean(mContext)
											.getId(),
									locationList.get(index).getId());

						}
					});
				}
			}

			return convertView;
		}
	}

	/**
	 * Sends an apply request; the params are the access token, shop id and location id, in that
	 * order.
	 */
	class LoadApplyJoinTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPreExecute() {
			// pd belongs to the base activity; it is created on first use and reused after that.
			if (pd == null) {
				pd = ProgressDialog.createLoadingDialog(mContext, "正在加入小区……");
			}
			pd.show();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			BusinessHelper helper = new BusinessHelper();
			JSONObject jsonObject = null;
			try {
				List<PostParameter> postParameters = new ArrayList<PostParameter>();
				postParameters.add(new PostParameter("accessToken", params[0]));
				postParameters.add(new PostParameter("shopId", params[1]));
				postParameters.add(new PostParameter("locationId", params[2]));
				jsonObject = helper.call(
						"shop/distribution/apply",
						postParameters);
			} catch (SystemException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject jobj) {
			super.onPostExecute(jobj);
			// Dismissed before the reply is checked, so it also closes when the call failed.
			if (pd != null) {
				pd.dismiss();
			}
			if (jobj != null) {
				try {
					if (jobj.getInt("status") == 1) {

						// On success the row gets a local enabled distribution with state 0. The
						// adapter then redraws it as pending without fetching the list again.
						DistributionBean dis = new DistributionBean();
						dis.setId("0");
						dis.setEnabled(true);
						dis.setState(0);
						locationList.get(myPosition).setDistribution(dis);
						mylistAdapter.notifyDataSetChanged();
						Toast.makeText(mContext, jobj.getString("msg"),
								Toast.LENGTH_SHORT).show();
					} else if (jobj.getInt("status") == 0) {
						// Status 0 only shows the server's msg; the row keeps its current button.
						Toast.makeText(mContext, jobj.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
