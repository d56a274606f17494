/*
 * Shows one promotion for editing, lets the shop change its price, counts and time window, and
 * saves the change or cancels the promotion on the server. onCreate reads the product id and
 * starts LoadPromotionViewTask, whose success handler stores the parsed promotionBean and calls
 * fillData to fill the form. The save button validates the form, copies the edited values into
 * promotionBean and starts LoadPromotionxiuTask. The cancel button asks for confirmation and
 * starts LoadPromotionDeleteTask. Both write tasks share the inherited pd dialog, set static
 * refresh flags on the promotion list activities, and finish this screen on success.
 */
package com.renlera.yinwan.shop.ui.promotion;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.CommonApplication;
import com.renlera.yinwan.shop.base.UIBaseActivity;
import com.renlera.yinwan.shop.bean.PromotionBean;
import com.renlera.yinwan.shop.helper.BusinessHelper;
import com.renlera.yinwan.shop.internet.PostParameter;
import com.renlera.yinwan.shop.internet.SystemException;
import com.renlera.yinwan.shop.util.DateTimePickDialogUtil;
import com.renlera.yinwan.shop.util.DateUtil;
import com.renlera.yinwan.shop.util.SharedPrefUtil;
import com.renlera.yinwan.shop.util.StringUtil;
import com.renlera.yinwan.shop.widget.ProgressDialog;
import com.litesuits.android.async.AsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改促销商品信息（修改促销或取消促销）
 */
public class ProductIsPromotedUpdateActivity extends UIBaseActivity implements
		View.OnClickListener {

	public static final int CHOOSE_CATEGORY = 1;

	private TextView tvbarleft;
	private LinearLayout btnLeft;
	private Button btnRight;

	private TextView tvPrommotionName;// 名称
	private TextView tvProductPrice;// 原价
	private ImageView ivproduct;// 商品图像

	private EditText etPromotPrice;// 促销价
	private EditText etPromotNum;// 总促销数量
	private EditText etPromotLimnum;// 每人限购数量
	private TextView tvPromotionStartTime;
	private TextView tvPromotionEndTime;

	private Button btnPromotionSaveUpdate;
	private Button btnPromotionCancel;

	private TextView tvpromotionvip;
	private TextView tvpromotioncategorytwo;

	/**
	 * Seconds suffixes added to the picker's minute-precision text before sending: a start time
	 * gets ":00" and an end time gets ":59", so the end time reaches the last second of its
	 * minute.
	 */
	private String endTiem = ":59"; // 结束时间补上的秒
	private String startTiem = ":00";// 开始时间补上的秒
	/**
	 * Uses the same 16-character minute format as the times shown in the two time views, so a
	 * freshly formatted "now" matches what the pickers are seeded with.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Seeds for the date-time pickers: set from the loaded promotion in fillData, then replaced on
	 * each click by the view's text or the current time.
	 */
	private String initStartDateTime = null;
	private String initEndDateTime = null;

	/**
	 * Product id from the launching intent, sent as the "id" parameter by the view, update and
	 * delete requests.
	 */
	private String id;
	/**
	 * Null until LoadPromotionViewTask succeeds; fillData and the save branch both read it.
	 */
	private PromotionBean promotionBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productispromotion_update_layout);
		findView();

		id = getIntent().getStringExtra("ProductId");

		// The load runs in the background, so the form stays empty until its success handler calls
		// fillData.
		new LoadPromotionViewTask(id).execute();// 获取信息

	}

	@Override
	public void fillData() {
		super.fillData();

		// Only called after promotionBean has been parsed, so the bean itself is not null-checked
		// here.
		if (!StringUtil.isBlank(promotionBean.getProduct().getVipPrice())) {
			tvpromotionvip.setText("￥" + promotionBean.getProduct().getVipPrice());
		} else {
			tvpromotionvip.setText("暂无");
		}
		//商品类别
		if (promotionBean.getProductCategory() != null) {
			tvpromotioncategorytwo.setText("类别："+promotionBean.getProductCategory().getName());
		} else {
			tvpromotioncategorytwo.setText("类别：暂无");
		}
		
		
		// 名称
		tvPrommotionName.setText(promotionBean.getProduct().getName());
		// 原价
		tvProductPrice.setText("￥" + promotionBean.getProduct().getPrice());

		// 促销价
		etPromotPrice.setText(promotionBean.getPrice());
		
		// A blank total count is shown as 999 and a blank per-person limit as 0, so both fields
		// hold text that passes the empty checks on save.
		if(!StringUtil.isBlank(promotionBean.getNumber())){
			etPromotNum.setText(promotionBean.getNumber());
		}else{
			etPromotNum.setText("999");
		}
		if(!StringUtil.isBlank(promotionBean.getLimitNumber())){
			etPromotLimnum.setText(promotionBean.getLimitNumber());
		}else{
			etPromotLimnum.setText("0");
		}
		
		// 时间
		if (!StringUtil.isBlank(promotionBean.getStartTime())) {
			// Keeps the first 16 characters, the "yyyy-MM-dd HH:mm" part, and drops the seconds;
			// save appends ":00" or ":59" again, turning the 16 characters back into 19.
			tvPromotionStartTime.setText(promotionBean.getStartTime().substring(
					0, 16));
			initStartDateTime = promotionBean.getStartTime().substring(0, 16);
		}
		if (!StringUtil.isBlank(promotionBean.getEndTime())) {
			tvPromotionEndTime.setText(promotionBean.getEndTime()
					.substring(0, 16));
			initEndDateTime = promotionBean.getEndTime().substring(0, 16);
		}

		((CommonApplication) getApplicationContext()).getImgLoader()
				.DisplayImage(promotionBean.getProduct().getImg(),
						ivproduct);

	}

	@Override
	public void findView() {
		super.findView();

		tvpromotioncategorytwo=(TextView) findViewById(R.id.tvpromotioncategorytwo);
		tvpromotionvip=(TextView)findViewById(R.id.tvpromotionvip);
		
		tvbarleft = (TextView) findViewById(R.id.tvbarleft);
		tvbarleft.setText("修改促销商品信息");

		btnRight = (Button) findViewById(R.id.btnRight);
		btnLeft = (LinearLayout) findViewById(R.id.btnLeft);

		// The title bar's right button is hidden on this screen; only the left button, which
		// finishes the activity, gets a listener.
		btnRight.setVisibility(View.GONE);

		btnLeft.setOnClickListener(this);

		ivproduct = (ImageView) findViewById(R.id.ivproduct);

		btnPromotionSaveUpdate = (Button) findViewById(R.id.btnPromotionSaveUpdate);
		btnPromotionSaveUpdate.setOnClickListener(this);
		btnPromotionCancel = (Button) findViewById(R.id.btnPromotionCancel);
		btnPromotionCancel.setOnClickListener(this);

		tvPrommotionName = (TextView) findViewById(R.id.tvIsPrommotionName); // 名称
		tvProductPrice = (TextView) findViewById(R.id.tvProductPrice); // 原价

		etPromotPrice = (EditText) findViewById(R.id.etPromotPrice); // 促销价
		etPromotNum = (EditText) findViewById(R.id.etPromotionNum); // 总促销数量
		etPromotLimnum = (EditText) findViewById(R.id.etPromotionLimnum); // 每人限购数量
		tvPromotionStartTime = (TextView) findViewById(R.id.tvPromotionStartTime);
		tvPromotionEndTime = (TextView) findViewById(R.id.tvPromotionEndTime);

		tvPromotionStartTime.setOnClickListener(this);
		tvPromotionEndTime.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		case R.id.tvPromotionStartTime: // 时间选择
			// 通过判断开始时间是否已经选择了时间，显示不同的初始化时间
			if (StringUtil.isBlank(tvPromotionStartTime.getText().toString())) {
				Date dd = new Date(System.currentTimeMillis());
				initStartDateTime = sdf.format(dd);

			} else {
				initStartDateTime = tvPromotionStartTime.getText().toString();
			}
			DateTimePickDialogUtil dateTimePicKDialogs = new DateTimePickDialogUtil(
					this, initStartDateTime);
			// The picker receives the start-time view; the save branch reads the start time back
			// from that view's text.
			dateTimePicKDialogs.dateTimePicKDialog(tvPromotionStartTime);

			break;
		case R.id.tvPromotionEndTime: // 时间选择
			// 通过判断结束时间是否已经选择了时间，显示不同的初始化时间
			if (StringUtil.isBlank(tvPromotionEndTime.getText().toString())) {
				Date dd = new Date(System.currentTimeMillis());
				initEndDateTime = sdf.format(dd);

			} else {
				initEndDateTime = tvPromotionEndTime.getText().toString();
			}
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					this, initEndDateTime);
			dateTimePicKDialog.dateTimePicKDialog(tvPromotionEndTime);

			break;
		case R.id.btnPromotionCancel:
			showDialog();

			break;
		case R.id.btnPromotionSaveUpdate:
			// Nothing is saved before the promotion has loaded.
			if (promotionBean == null) {
				break;
			}
			// The original price comes from the loaded bean, not from the screen.
			String strProductPrice = promotionBean.getProduct().getPrice();
			String strPromPrice = etPromotPrice.getText().toString().trim();
		
			// Suffixes are added before the blank checks below, which test the raw view text
			// instead, so an unset time is rejected even though these strings are not empty.
			String strStarttime = tvPromotionStartTime.getText().toString() + startTiem;
			String strEndtime = tvPromotionEndTime.getText().toString() + endTiem;
			String number = etPromotNum.getText().toString();
			String limitNumber = etPromotLimnum.getText().toString();
			
			// The counts are only checked for being empty; whatever text was typed is sent
			// unchanged.
			if(number.equals("")){
				Toast.makeText(this, "请输入促销数量", Toast.LENGTH_SHORT).show();
				break;
			}
			if(limitNumber.equals("")){
				Toast.makeText(this, "请输入每人限购数量", Toast.LENGTH_SHORT).show();
				break;
			}

			// Leaves onClick entirely when the promotional price is not a number.
			if (!StringUtil.isNumber(strPromPrice)) {
				Toast.makeText(this, "请输入促销价格", Toast.LENGTH_LONG).show();
				return;
			}
			// Both prices are parsed as doubles; a product without a price is not compared.
			// An equal price is rejected as well as a higher one.
			if (StringUtil.isNumber(strProductPrice) && Double.parseDouble(strPromPrice) >= Double
					.parseDouble(strProductPrice)) {
				Toast.makeText(this, "促销价不能高于商品价", Toast.LENGTH_SHORT).show();
				break;
			}
			if (StringUtil.isBlank(tvPromotionStartTime.getText().toString())) {
				Toast.makeText(this, "请选择促销开始日期", Toast.LENGTH_SHORT).show();
				break;
			}

			if (StringUtil.isBlank(tvPromotionEndTime.getText().toString())) {
				Toast.makeText(this, "请选择促销结束日期", Toast.LENGTH_SHORT).show();
				break;
			}
			String startTime = tvPromotionStartTime.getText().toString() + startTiem;
			String endTime = tvPromotionEndTime.getText().toString() + endTiem;
			
			// When DateUtil.checkPromotionTime returns false for the end time, the user is told
			// the end lies before now and nothing is sent.
			if (!DateUtil.checkPromotionTime(endTime)) {
				Toast.makeText(context, "结束时间不能小于现在时间", Toast.LENGTH_SHORT).show();
				break;
			}
			// When DateUtil.promotionTime returns false for the pair, the user is told the start
			// must come before the end. For example, equal minutes still produce a start at :00
			// and an end at :59 of that minute.
			if (!DateUtil.promotionTime(startTime, endTime)){
				Toast.makeText(context, "开始时间必须小于结束时间", Toast.LENGTH_SHORT).show();
				break;
			}

			// The bean is updated before the request so the success handler can cache the edited
			// promotion; if the request fails, these local edits stay in the bean.
			promotionBean.setStartTime(strStarttime);
			promotionBean.setEndTime(strEndtime);
			promotionBean.setPrice(strPromPrice);
			promotionBean.setNumber(number);
			promotionBean.setLimitNumber(limitNumber);
			// The access token comes from shared preferences and travels with the id and the
			// edited values.
			new LoadPromotionxiuTask(SharedPrefUtil.getToken(this), id,
					strStarttime, strEndtime, strPromPrice,number,limitNumber).execute();
			break;

		}

	}

	/*
	 * 该方法用于删除促销的商品
	 */
	private void showDialog() {
		// A confirmed dialog starts the delete request; the negative button only closes the
		// dialog.
		AlertDialog.Builder backbuilder = new AlertDialog.Builder(this);
		backbuilder.setMessage("提示");
		backbuilder.setTitle("要取消该促销吗？");
		backbuilder.setPositiveButton("是",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						new LoadPromotionDeleteTask(SharedPrefUtil
								.getToken(ProductIsPromotedUpdateActivity.this),
								id).execute();
					}

				});
		backbuilder.setNegativeButton("否",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		backbuilder.create().show();
	}

	/*
	 * 获取某一个id的信息数据
	 */
	class LoadPromotionViewTask extends AsyncTask<String, Void, JSONObject> {

		/**
		 * The task keeps its own copy of the id passed in, which hides the activity's field of the
		 * same name.
		 */
		private String id;

		protected LoadPromotionViewTask(String id) {
			this.id = id;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject jo = null;
			try {
				List<PostParameter> postParams = new ArrayList<PostParameter>();
				postParams.add(new PostParameter("id", id));
				// A SystemException is only printed, leaving jo null, and onPostExecute turns that
				// into the load-failure toast.
				jo = new BusinessHelper().call("promotion/view", postParams);
			} catch (SystemException e) {
				e.printStackTrace();
			}
			return jo;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					// Status 1 parses the "promotion" object into promotionBean, status 0 shows
					// the server's message, and any other status is ignored silently.
					if (result.getInt("status") == 1) {

						JSONObject promotion = result.getJSONObject("promotion");

						promotionBean = JSON.parseObject(promotion.toString(),
								PromotionBean.class);
						fillData();
						// The progress bar is hidden only on this path; on every failure branch it
						// stays visible.
						progressbar.setVisibility(View.GONE);

					} else if (result.getInt("status") == 0) {
						Toast.makeText(ProductIsPromotedUpdateActivity.this,
								result.getString("msg"),
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ProductIsPromotedUpdateActivity.this, "数据加载失败",
							Toast.LENGTH_LONG).show();
					Log.i("ProductListActivity", "JSONException");
				}
			} else {
				Toast.makeText(ProductIsPromotedUpdateActivity.this, "数据加载失败",
						Toast.LENGTH_LONG).show();
				Log.i("ProductListActivity", "result==null");
			}
		}
	}

	/* 删除 */
	class LoadPromotionDeleteTask extends AsyncTask<String, Void, JSONObject> {

		private String accessToken;
		private String id;

		protected LoadPromotionDeleteTask(String accessToken, String id) {
			this.accessToken = accessToken;
			this.id = id;
		}

		@Override
		protected void onPreExecute() {
			// pd is created lazily and reused, so its text is whichever message the first write
			// task set; a dialog made by the update task keeps "正在修改促销……".
			if (pd == null) {
				pd = ProgressDialog.createLoadingDialog(
						ProductIsPromotedUpdateActivity.this, "正在删除促销……");
			}
			pd.show();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject jo = null;
			try {
				List<PostParameter> postParams = new ArrayList<PostParameter>();

				postParams.add(new PostParameter("accessToken", accessToken));
				postParams.add(new PostParameter("id", id));
				jo = new BusinessHelper().call("shop/promotion/delete",
						postParams);
			} catch (SystemException e) {
				e.printStackTrace();
			}
			return jo;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (pd != null) {
				// Any exception thrown while dismissing is swallowed so the server result is still
				// handled.
				try {
					pd.dismiss();
				} catch (Exception e) {
				}
			}
			if (result != null) {
				try {
					if (result.getInt("status") == 1) {

						Toast.makeText(ProductIsPromotedUpdateActivity.this,
								result.getString("msg"),
								Toast.LENGTH_LONG).show();
						// Static flags that tell the promoted and unpromoted product lists to
						// refresh; the activity then closes.
						ProductIsPromotedActivity.isPromotedRemove = true;
						ProductUnPromotedActivity.UnpromotedRefresh = true;
						finish();
					} else if (result.getInt("status") == 0) {
						Toast.makeText(ProductIsPromotedUpdateActivity.this,
								result.getString("msg"),
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ProductIsPromotedUpdateActivity.this, "数据加载失败",
							Toast.LENGTH_LONG).show();
					Log.i("ProductListActivity", "JSONException");
				}
			} else {
				Toast.makeText(ProductIsPromotedUpdateActivity.this, "数据加载失败",
						Toast.LENGTH_LONG).show();
				Log.i("ProductListActivity", "result==null");
			}
		}
	}

	/*
	 * 修改
	 */
	class LoadPromotionxiuTask extends AsyncTask<String, Void, JSONObject> {

		private String accessToken;
		private String id;
		private String startTime;
		private String endTime;
		private String price;
		private String number;
		private String limitNumber;

		/**
		 * Holds the values that were validated at click time, so later edits to the form do not
		 * change what this request sends.
		 */
		protected LoadPromotionxiuTask(String accessToken, String id,
				String startTime, String endTime, String price,String number,String limitNumber) {
			this.accessToken = accessToken;
			this.id = id;
			this.startTime = startTime;
			this.endTime = endTime;
			this.price = price;
			this.number = number;
			this.limitNumber = limitNumber;
			
		}

		@Override
		protected void onPreExecute() {
			if (pd == null) {
				pd = ProgressDialog.createLoadingDialog(
						ProductIsPromotedUpdateActivity.this, "正在修改促销……");
			}
			pd.show();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject jo = null;
			try {
				List<PostParameter> postParams = new ArrayList<PostParameter>();

				postParams.add(new PostParameter("accessToken", accessToken));
				postParams.add(new PostParameter("id", id));
				// Promotion fields use the "promotion." prefix, while the token and id are sent as
				// top-level parameters.
				postParams.add(new PostParameter("promotion.startTime",startTime));
				postParams.add(new PostParameter("promotion.endTime", endTime));
				postParams.add(new PostParameter("promotion.price", price));
				postParams.add(new PostParameter("promotion.number", number));
				postParams.add(new PostParameter("promotion.limitNumber", limitNumber));
			
				jo = new BusinessHelper().call("shop/promotion/update",
						postParams);
			} catch (SystemException e) {
				// As in the other tasks, a failed call yields null and the generic failure toast.
				e.printStackTrace();
			}
			return jo;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (pd != null) {
				pd.dismiss();
			}
			if (result != null) {
				try {
					if (result.getInt("status") == 1) {
						Toast.makeText(ProductIsPromotedUpdateActivity.this,
								"修改成功",
								Toast.LENGTH_LONG).show();
						// Marks the promoted list for refresh and puts the edited bean in the
						// application cache under "promotionAdd" before closing.
						ProductIsPromotedActivity.isPromotedADD = true;
						((CommonApplication) getApplication()).sethmCache(
								"promotionAdd", promotionBean);
						finish();
					} else if (result.getInt("status") == 0) {
						// On status 0 the screen stays open with the server message, so the user
						// can correct the form and save again.
						Toast.makeText(ProductIsPromotedUpdateActivity.this,
								result.getString("msg"),
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ProductIsPromotedUpdateActivity.this, "数据加载失败",
							Toast.LENGTH_LONG).show();
					Log.i("ProductListActivity", "JSONException");
				}
			} else {
				Toast.makeText(ProductIsPromotedUpdateActivity.this, "数据加载失败",
						Toast.LENGTH_LONG).show();
				Log.i("ProductListActivity", "result==null");
			}
		}
	}

}
