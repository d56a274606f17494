/*
 * Lists the stored user's ad click records ten at a time and shows summary totals above them.
 * onCreate starts LoadRecordTask and LoadStatisticsTask when a network is present, then attaches
 * the "load more" footer and itself as scroll listener. onScroll records the last visible index;
 * when scrolling stops with that index equal to the loaded count, the footer is shown and mHandler
 * starts the next LoadRecordTask one second later. The fields maxInt (request offset),
 * historyList, count, position and lastItem carry paging state between these callbacks on the UI
 * thread.
 */
package com.evvinor.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.internet.SystemException;
import com.evvinor.sdk.base.Constants;
import com.evvinor.sdk.bean.RecordBean;
import com.evvinor.sdk.helper.BusinessHelper;
import com.renlera.yinwan.shop.internet.PostParameter;
import com.renlera.yinwan.shop.util.NetUtil;
import com.evvinor.sdk.util.SharedPref;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 广告点击记录
 *
 */

public class EvviNorRecordActivity extends Activity implements OnScrollListener{
	private Button btnLeft;
	private Button btnRight;
	private TextView tvTittle;
	private TextView tvUserName;
	private TextView tvCommission;
	private TextView tvClickCount;
	private TextView tvUseCount;
	private View progress;
	private View moreView;
	private TextView tvLoadMsg;
	private ProgressBar progressBar;
	private ListView lvRecord;
	/**
	 * Created on the first successful page and reused afterwards, because it reads historyList
	 * directly.
	 */
	LvRecordAdapter lvRecordAdapter;
	/**
	 * Index of the last visible row, footer included, as computed in onScroll.
	 */
	private int lastItem;
	/**
	 * Number of records loaded so far; compared with lastItem to detect that the footer has come
	 * into view.
	 */
	private int count;
	/**
	 * First visible row saved before loading more, so setSelection can restore it after setAdapter
	 * resets the scroll.
	 */
	private int position;
	List<RecordBean> historyList = new ArrayList<RecordBean>();
	/**
	 * Offset sent with the next page request; it grows by 10 after each successful page and is
	 * reset nowhere.
	 */
	private int maxInt = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int resouceId = getResources().getIdentifier("renlera_record_layout", "layout", getPackageName());
		setContentView(resouceId);
		findView();
		if(NetUtil.checkNet(EvviNorRecordActivity.this)){
			new LoadRecordTask().execute();
			new LoadStatisticsTask().execute();
		}else{
			Toast.makeText(EvviNorRecordActivity.this, R.string.NoSignalException, Toast.LENGTH_LONG).show();
		}
		// onPostExecute runs on the UI thread only after onCreate returns, so the footer is always
		// added before the first setAdapter call.
		lvRecord.addFooterView(moreView);
		lvRecord.setOnScrollListener(this); 
		
	}

	private void findView() {
		btnLeft = (Button) findViewById(getResources().getIdentifier("renlera_btnLeft", "id", this.getPackageName()));
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				EvviNorRecordActivity.this.finish();
			}
		});
		btnRight = (Button) findViewById(getResources().getIdentifier("renlera_btnRight", "id", this.getPackageName()));
		tvTittle = (TextView) findViewById(getResources().getIdentifier("renlera_tvTittle", "id", this.getPackageName()));
                lvRecord = (ListView) findViewById(getResources().getIdentifier("renlera_lvRecord", "id", this.getPackageName()));        
                tvUserName = (TextView) findViewById(getResources().getIdentifier("renlera_tvUserName", "id", this.getPackageName()));
                tvUserName.setText(SharedPref.getuserName(this));
                progress = findViewById(getResources().getIdentifier("renlera_progress", "id", this.getPackageName()));
                tvLoadMsg = (TextView) progress.findViewById(getResources().getIdentifier("renlera_tvLoadMsg", "id", this.getPackageName()));
                progressBar = (ProgressBar) progress.findViewById(getResources().getIdentifier("renlera_progress_bar", "id", this.getPackageName()));
                tvCommission = (TextView) findViewById(getResources().getIdentifier("renlera_tvCommission", "id", this.getPackageName()));
                tvClickCount = (TextView) findViewById(getResources().getIdentifier("renlera_tvClickCount", "id", this.getPackageName()));
                tvUseCount = (TextView) findViewById(getResources().getIdentifier("renlera_tvUseCount", "id", this.getPackageName()));
                // Inflated with no parent, so the only place it appears is as the list footer.
                moreView = getLayoutInflater().inflate(getResources().getIdentifier("renlera_load_more", "layout", this.getPackageName()), null);
	}

	class LoadRecordTask extends AsyncTask<Void, Void, JSONObject> {
		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONObject jsonObject = null;
			List<PostParameter> postParams = new ArrayList<PostParameter>();
			postParams.add(new PostParameter("username", SharedPref.getuserName(EvviNorRecordActivity.this)));
			postParams.add(new PostParameter("appKey", SharedPref.getAppKey(EvviNorRecordActivity.this)));
			postParams.add(new PostParameter("appSecret", SharedPref.getAppSecret(EvviNorRecordActivity.this)));
			// Page size 10 must match the +10 step applied in onPostExecute, or offsets will skip
			// or repeat rows.
			postParams.add(new PostParameter("max", 10));
			postParams.add(new PostParameter("offset", maxInt));
			try {
				jsonObject = new BusinessHelper()
				.generate("click", "app",postParams);
			} catch (SystemException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}	
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			try {
				if (result != null) {
					if (result.getInt("status") == Constants.SUCCESS) {
						List<RecordBean> list_Record = RecordBean.constractList(result.getJSONArray("clicks"));
						Log.i("recordlist****", ""+list_Record);
						
						
						// Example: the first success moves maxInt from 0 to 10 and clears the
						// list; the second moves it to 20 and appends rows 10–19.
						maxInt = maxInt+10;
						// The first page replaces the list and later pages are appended; the single
						// adapter keeps a reference to historyList, so it shows whatever this list holds.
						if (maxInt == 10) {
							historyList.clear();
						}
						historyList.addAll(list_Record);
						if (lvRecordAdapter == null){
							lvRecordAdapter = new LvRecordAdapter(EvviNorRecordActivity.this, historyList);
						}
						// Setting the same adapter again redraws the list from the top, which is
						// why position is restored on the next line.
						lvRecord.setAdapter(lvRecordAdapter);
						lvRecord.setSelection(position);
						// After two pages of 10 this is 20, the index the footer will then occupy.
						count = lvRecordAdapter.getCount();
						// The progress block stays hidden after the first success. On a
						// non-success status it stays visible, showing a no-data message with its
						// spinner hidden.
						progress.setVisibility(View.GONE);
					}else {
						tvLoadMsg.setText("暂时没有数据！");
						progressBar.setVisibility(View.GONE);
					}
				}
			} catch (JSONException e) {
			} catch (SystemException e) {
				e.printStackTrace();
			}
		}
	}
	
	class LoadStatisticsTask extends AsyncTask<Void, Void, JSONObject> {
		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONObject jsonObject = null;
			List<PostParameter> postParams = new ArrayList<PostParameter>();
			postParams.add(new PostParameter("username", SharedPref.getuserName(EvviNorRecordActivity.this)));
			postParams.add(new PostParameter("appKey", SharedPref.getAppKey(EvviNorRecordActivity.this)));
			postParams.add(new PostParameter("appSecret", SharedPref.getAppSecret(EvviNorRecordActivity.this)));
			try {
				jsonObject = new BusinessHelper()
				.generate("summary", "app",postParams);
			} catch (SystemException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}	
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			try {
				if (result != null) {
					if (result.getInt("status") == Constants.SUCCESS) {
						// Each field is read separately, so if "click" is missing the commission
						// is already set, the other two counts keep their old text, and the
						// JSONException is ignored.
						tvCommission.setText(result.getJSONObject("summary").getString("price")+"元");
						tvClickCount.setText(result.getJSONObject("summary").getString("click")+"次");
						tvUseCount.setText(result.getJSONObject("summary").getString("activate")+"次");
					}else {
						Toast.makeText(EvviNorRecordActivity.this, result.getString("msg"), Toast.LENGTH_LONG).show();
					}
				}
			} catch (JSONException e) {
			}
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: firstVisibleItem 3 with 8 visible rows gives lastItem 10.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Example: with 10 records in rows 0–9 and the footer at row 10, lastItem reaches 10 ==
		// count only when the footer is visible and scrolling has stopped.
		if(lastItem == count &&  scrollState == OnScrollListener.SCROLL_STATE_IDLE){ 
			position = lvRecord.getFirstVisiblePosition();//保存当前可见的列表的第一个位置
            moreView.setVisibility(View.VISIBLE);
            
             // Hands the load-more work to mHandler, which runs on the UI thread after a one-second
             // pause that does not block it.
             mHandler.sendEmptyMessageDelayed(0, 1000);
         }
	}
	
	/**
	 * Keeps a reference to the activity's historyList rather than a copy, so rows added there
	 * appear after notifyDataSetChanged or setAdapter.
	 */
	public class LvRecordAdapter extends BaseAdapter {
		private Context mContext;
		private List<RecordBean> recordList;
		
		public LvRecordAdapter(Context context, List<RecordBean> list_record) {
			mContext = context;
			recordList = list_record;
		}
		
		@Override
		public int getCount() {
			return recordList.size();
		}

		@Override
		public Object getItem(int position) {
			return recordList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row index doubles as the id; records have no stable id here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			// A view is inflated only when the list has none to recycle; the ViewHolder in its tag
			// saves repeating the three id lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(getResources().getIdentifier("renlera_lv_record_items", "layout", getPackageName()), null);
				viewHolder = new ViewHolder();
				viewHolder.mobileName = (TextView) convertView.findViewById(getResources().getIdentifier("renlera_mobileName", "id", getPackageName()));
				viewHolder.clickTime = (TextView) convertView.findViewById(getResources().getIdentifier("renlera_clickTime", "id", getPackageName()));
				viewHolder.useTime = (TextView) convertView.findViewById(getResources().getIdentifier("renlera_useTime", "id", getPackageName()));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			RecordBean bean = recordList.get(position);
			// Concatenation turns a null model into the text "null" instead of failing.
			String model = bean.getModel()+"";
			String[] modelNameSubstring = model.split("/");
			// Keeps the text before the first "/" and deletes every "Build"; for example "Foo
			// Build/123" becomes "Foo ". A model without "/" is kept whole.
			String modelName = modelNameSubstring[0].replaceAll("Build", "");
			viewHolder.mobileName.setText(modelName);
			viewHolder.clickTime.setText(bean.getAddTime()+"");
			// A record with no activation time shows a not-activated label.
			if (bean.getActivateTime() == null) {
				viewHolder.useTime.setText("未激活");
			} else {
				viewHolder.useTime.setText(bean.getActivateTime()+"");
			}
			return convertView;
		}
	
	class ViewHolder {
		TextView mobileName;
		TextView clickTime;
		TextView useTime;
	}
	}
	
	/**
	 * Created during field initialisation on the main thread, so its messages run on the UI
	 * thread. Message 0 starts the next page request and hides the footer right away; the new rows
	 * arrive later in LoadRecordTask.onPostExecute.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				new LoadRecordTask().execute();
				lvRecordAdapter.notifyDataSetChanged();
				moreView.setVisibility(View.GONE);
				
				break;
			default:
				break;
			}
		}
	};
}
