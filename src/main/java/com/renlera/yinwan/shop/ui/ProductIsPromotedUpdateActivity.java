/*
 * Lets a shop user edit or delete one product promotion. onCreate binds the views and starts
 * LoadPromotionViewTask with the "ProductId" intent extra. When the server answers with status 1,
 * the promotion is stored in promotionBean and fillData copies it into the form. The date and time
 * labels open pickers that write "yyyy-MM-dd" and "HH:mm" text, which the save handler joins and
 * checks before LoadPromotionxiuTask posts the update. The cancel button instead posts a delete
 * through LoadPromotionDeleteTask, and both write tasks close the screen on status 1 and show the
 * server's msg on status 0.
 */
package com.renlera.yinwan.shop.ui;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.CommonApplication;
import com.renlera.yinwan.shop.base.UIBaseActivity;
import com.renlera.yinwan.shop.bean.PromotionBean;
import com.renlera.yinwan.shop.helper.BusinessHelper;
import com.renlera.yinwan.shop.internet.PostParameter;
import com.renlera.yinwan.shop.internet.SystemException;
import com.renlera.yinwan.shop.util.SharedPrefUtil;
import com.renlera.yinwan.shop.util.StringUtil;
import com.renlera.yinwan.shop.widget.ProgressDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductIsPromotedUpdateActivity extends UIBaseActivity implements
		View.OnClickListener {
	private ImageView ivproduct;
	private LinearLayout btnLeft;
	private Button btnRight;
	private TextView tvbarleft, tvProductPrice, tvPromotionStartTime,
			tvPromotionEndTime, tvTittle, tvPromotionStartTime2,
			tvPromotionEndTime2,tvpromotioncategorytwo,tvpromotionvip;
	private EditText etPrommotionName, etPromotNum, etPromotPrice,
			etPromotLimnum;
	private Button btnPromotionSaveUpdate;
	private Button btnPromotionCancel;
	String strTime;

	public static final int CHOOSE_CATEGORY = 1;
	public static final int CATEGORY_SELECT = 11210;
	/**
	 * Hour and minute handed to whichever time picker opens next; each time-label click overwrites
	 * them, from the label's "HH:mm" text or from the current time.
	 */
	private int HH;
	private int MIN;

	/**
	 * Promotion id from the "ProductId" extra; the view, update and delete tasks all send it.
	 */
	private String id;
	/**
	 * Null until LoadPromotionViewTask succeeds; fillData and the save handler read it, which is
	 * why the save handler stops while it is still null.
	 */
	private PromotionBean promotionBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productispromotion_update_layout);
		findView();
		id = getIntent().getStringExtra("ProductId");
		// Loading starts only after findView, because fillData writes into the views that findView
		// binds.
		new LoadPromotionViewTask(id).execute();
	}

	@Override
	public void fillData() {
		super.fillData();
		// Shows the product's VIP price with a currency sign, or a placeholder when the server
		// sent none.
		if (!StringUtil.isBlank(promotionBean.getProduct().getVipPrice())) {
			tvpromotionvip
					.setText("￥" + promotionBean.getProduct().getVipPrice());
		} else {
			tvpromotionvip.setText("暂无");
		}
		// The category label gets the category name, or the same placeholder when the promotion
		// carries no category.
		if (promotionBean.getProductCategory() != null
				&& !StringUtil.isBlank(promotionBean.getProductCategory() + "")) {
			tvpromotioncategorytwo.setText("类别："
					+ promotionBean.getProductCategory().getName());
			
		} else {
			tvpromotioncategorytwo.setText("类别：暂无");
		}
		// The name goes into an editable field, but the save handler never reads it back, so edits
		// to it are not sent.
		etPrommotionName.setText(promotionBean.getProduct().getName());
		tvProductPrice.setText("￥" + promotionBean.getProduct().getPrice());
		etPromotPrice.setText(promotionBean.getPrice());
		// A blank number falls back to 999 and a blank limit to 0, so the save check for empty
		// fields passes unless the user clears them.
		if (!StringUtil.isBlank(promotionBean.getNumber())) {
			etPromotNum.setText(promotionBean.getNumber());
		} else {
			etPromotNum.setText("999");
		}
		if (!StringUtil.isBlank(promotionBean.getLimitNumber())) {
			etPromotLimnum.setText(promotionBean.getLimitNumber());
		} else {
			etPromotLimnum.setText("0");
		}
		// Times are cut at fixed offsets: characters 0–10 are the date and 11–16 the hour and
		// minute. A value shaped like "yyyy-MM-dd HH:mm:ss" therefore fills both labels, and any
		// non-blank value needs at least 16 characters.
		if (!StringUtil.isBlank(promotionBean.getStartTime())) {
			tvPromotionStartTime.setText(promotionBean.getStartTime()
					.substring(0, 10));
			tvPromotionStartTime2.setText(promotionBean.getStartTime()
					.substring(11, 16));
		}
		if (!StringUtil.isBlank(promotionBean.getEndTime())) {
			tvPromotionEndTime
					.setText(promotionBean.getEndTime().substring(0, 10));
			tvPromotionEndTime2.setText(promotionBean.getEndTime().substring(
					11, 16));
		}
		((CommonApplication) getApplicationContext()).getImgLoader()
				.DisplayImage(promotionBean.getProduct().getImg(), ivproduct);

		strTime = tvPromotionEndTime.getText().toString().trim();
		System.out.println(strTime.length());
		if (!StringUtil.isBlank(strTime)) {
			strTime.substring(0, 4);
			strTime.substring(5, 7);
			strTime.substring(8, 10);
		}
	}

	@Override
	public void findView() {
		super.findView();
		tvpromotioncategorytwo = (TextView) findViewById(R.id.tvpromotioncategorytwo);
		tvpromotionvip = (TextView) findViewById(R.id.tvpromotionvip);
		tvbarleft = (TextView) findViewById(R.id.tvbarleft);
		tvbarleft.setText("修改促销商品信息");

		btnRight = (Button) findViewById(R.id.btnRight);
		btnLeft = (LinearLayout) findViewById(R.id.btnLeft);
		// Only the left back button is used on this screen; the right title button is hidden.
		btnRight.setVisibility(View.GONE);
		btnLeft.setOnClickListener(this);

		ivproduct = (ImageView) findViewById(R.id.ivproduct);

		btnPromotionSaveUpdate = (Button) findViewById(R.id.btnPromotionSaveUpdate);
		btnPromotionSaveUpdate.setOnClickListener(this);

		btnPromotionCancel = (Button) findViewById(R.id.btnPromotionCancel);
		btnPromotionCancel.setOnClickListener(this);
		etPrommotionName = (EditText) findViewById(R.id.etPrommotionName);

		tvProductPrice = (TextView) findViewById(R.id.tvProductPrice);

		etPromotPrice = (EditText) findViewById(R.id.etPromotPrice);
		etPromotNum = (EditText) findViewById(R.id.etPromotionNum);
		etPromotLimnum = (EditText) findViewById(R.id.etPromotionLimnum);
		tvPromotionStartTime = (TextView) findViewById(R.id.tvPromotionStartTime);
		tvPromotionEndTime = (TextView) findViewById(R.id.tvPromotionEndTime);
		tvPromotionStartTime2 = (TextView) findViewById(R.id.tvPromotionStartTime2);
		tvPromotionStartTime2.setOnClickListener(this);
		tvPromotionEndTime2 = (TextView) findViewById(R.id.tvPromotionEndTime2);
		tvPromotionEndTime2.setOnClickListener(this);
		// The listener set on the next line replaces this one, so the date picker, not onClick,
		// handles taps on this label.
		tvPromotionStartTime.setOnClickListener(this);
		tvPromotionStartTime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				String date = dateOrToday(tvPromotionStartTime);
				// DatePickerDialog months count from 0, so one is subtracted when opening and
				// added back in onDateSet; a label month of 03 opens at index 2 and writes 03
				// back. The fixed substring offsets assume the "yyyy-MM-dd" shape that onDateSet
				// writes.
				new DatePickerDialog(ProductIsPromotedUpdateActivity.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int month, int dayOfMonth) {
								tvPromotionStartTime.setText(year + "-"
										+ StringUtil.addzero(month + 1) + "-"
										+ StringUtil.addzero(dayOfMonth));
							}

						},
						Integer.parseInt(date.substring(0, 4)),
						Integer.parseInt(date.substring(5, 7)) - 1,
						Integer.parseInt(date.substring(8, 10))).show();
			}
		});
		tvPromotionEndTime.setOnClickListener(this);
		// Same as the start date: this replaces the shared listener and expects "yyyy-MM-dd" in
		// the label, or opens at today when it is empty.
		tvPromotionEndTime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				String date = dateOrToday(tvPromotionEndTime);
				new DatePickerDialog(ProductIsPromotedUpdateActivity.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int month, int dayOfMonth) {
								tvPromotionEndTime.setText(year + "-"
										+ StringUtil.addzero(month + 1) + "-"
										+ StringUtil.addzero(dayOfMonth));
							}

						},
						Integer.parseInt(date.substring(0, 4)),
						Integer.parseInt(date.substring(5, 7)) - 1,
						Integer.parseInt(date.substring(8, 10))).show();
			}
		});
	}

	/**
	 * The "yyyy-MM-dd" date of the label, or today's when the label is empty.
	 */
	private String dateOrToday(TextView label) {
		// The blank check runs on the raw text while the returned value is trimmed, so spaces
		// around a date do not shift the substring offsets the callers use.
		if (StringUtil.isBlank(label.getText().toString())) {
			return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		}
		return label.getText().toString().trim();
	}

	/**
	 * Shared click handler for the back button, both time labels and the two action buttons; the
	 * date labels use their own listeners from findView.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		// Opens a 24-hour picker at the label's "HH:mm" value, read from characters 0–2 and 3–5,
		// or at the current time when the label is blank. The chosen hour and minute are written
		// back joined by a colon.
		case R.id.tvPromotionStartTime2:
			final Calendar cl = Calendar.getInstance();
			if(!StringUtil.isBlank(tvPromotionStartTime2.getText().toString())){
				HH = Integer.parseInt(tvPromotionStartTime2.getText().toString().substring(0,2));
				MIN = Integer.parseInt(tvPromotionStartTime2.getText().toString().substring(3,5));
			}else {
				HH = cl.get(Calendar.HOUR_OF_DAY);// 小时
				MIN = cl.get(Calendar.MINUTE);// 分钟
			}
			new TimePickerDialog(ProductIsPromotedUpdateActivity.this,
					new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker tp, int hourOfDay,
								int minute) {
							tvPromotionStartTime2.setText(StringUtil
									.addzero(hourOfDay)
									+ ":" + StringUtil.addzero(minute));
						}
					}, HH, MIN, true).show();
			break;
		// Same as the start time, for the end-time label.
		case R.id.tvPromotionEndTime2:
			final Calendar c = Calendar.getInstance();
			
			if(!StringUtil.isBlank(tvPromotionEndTime2.getText().toString())){
				HH = Integer.parseInt(tvPromotionEndTime2.getText().toString().substring(0,2));
				MIN = Integer.parseInt(tvPromotionEndTime2.getText().toString().substring(3,5));
			}else {
				HH = c.get(Calendar.HOUR_OF_DAY);// 小时
				MIN = c.get(Calendar.MINUTE);// 分钟
			}
			new TimePickerDialog(ProductIsPromotedUpdateActivity.this,
					new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker tp, int hourOfDay,
								int minute) {
							tvPromotionEndTime2.setText(StringUtil
									.addzero(hourOfDay)
									+ ":" + StringUtil.addzero(minute));
						}
					}, HH, MIN, true).show();
			break;
		// Cancel deletes the promotion on the server rather than only leaving the screen; the
		// delete task closes the activity on success.
		case R.id.btnPromotionCancel:
			new LoadPromotionDeleteTask(SharedPrefUtil.getToken(this), id)
					.execute();
			break;
		case R.id.btnPromotionSaveUpdate:
			// Nothing is saved before the promotion has loaded.
			if (promotionBean == null) {
				break;
			}
			String strProductPrice = promotionBean.getProduct().getPrice();
			String strPromPrice = etPromotPrice.getText().toString().trim();
			// Sent to the server as "yyyy-MM-dd HH:mm:00": the date label, a space, the time label
			// and zero seconds.
			String strStarttime = tvPromotionStartTime.getText().toString()
					+ " "
					+ tvPromotionStartTime2.getText().toString()
					+ ":00";
			String strEndtime = tvPromotionEndTime.getText().toString()
					+ " "
					+ tvPromotionEndTime2.getText().toString()
					+ ":00";
			String number = etPromotNum.getText().toString();
			String limitNumber = etPromotLimnum.getText().toString();
			// Checks run in this order, and each failure shows one toast and stops: empty number,
			// empty limit, non-numeric promotion price, price not below the product price, then
			// each of the four date and time labels.
			if (number.equals("")) {
				Toast.makeText(ProductIsPromotedUpdateActivity.this, "请输入促销数量",
						0).show();
				break;
			} else if (limitNumber.equals("")) {
				Toast.makeText(ProductIsPromotedUpdateActivity.this,
						"请输入每人限购数量", 0).show();
				break;
			} else if (!StringUtil.isNumber(strPromPrice)) {
				Toast.makeText(ProductIsPromotedUpdateActivity.this, "请输入促销价格",
						1).show();
				break;
			} else if (StringUtil.isNumber(strProductPrice) && Double.parseDouble(strPromPrice) >= Double
					.parseDouble(strProductPrice)) {
				Toast.makeText(ProductIsPromotedUpdateActivity.this,
						"促销价不能高于商品价", 0).show();
				break;
			} else if (StringUtil.isBlank(tvPromotionStartTime.getText()
					.toString())) {
				Toast.makeText(ProductIsPromotedUpdateActivity.this,
						"请选择促销开始日期", 0).show();
				break;
			} else if (StringUtil.isBlank(tvPromotionStartTime2.getText()
					.toString())) {
				Toast.makeText(ProductIsPromotedUpdateActivity.this,
						"请选择促销开始时间", 0).show();
				break;
			} else if (StringUtil.isBlank(tvPromotionEndTime.getText()
					.toString())) {
				Toast.makeText(ProductIsPromotedUpdateActivity.this,
						"请选择促销结束日期", 0).show();
				break;
			} else if (StringUtil.isBlank(tvPromotionEndTime2.getText()
					.toString())) {
				Toast.makeText(ProductIsPromotedUpdateActivity.this,
						"请选择促销结束时间", 0).show();
				break;
			}

			tvPromotionStartTime.getText().subSequence(0, 4).toString().trim();
			tvPromotionEndTime.getText().subSequence(0, 4).toString().trim();
			tvPromotionStartTime.getText().subSequence(5, 7).toString().trim();
			tvPromotionEndTime.getText().subSequence(5, 7).toString().trim();
			tvPromotionStartTime.getText().subSequence(8, 10).toString();
			tvPromotionEndTime.getText().subSequence(8, 10).toString();

			// The underscore joins date and time to match the pattern below. This string is used
			// only for the order check; strStarttime and strEndtime are the values sent.
			String startTime = tvPromotionStartTime.getText().toString() + "_"
					+ tvPromotionStartTime2.getText().toString();
			String endTime = tvPromotionEndTime.getText().toString() + "_"
					+ tvPromotionEndTime2.getText().toString();

			// 格式化时间
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH:mm");
			long startTimel = 0;
			long endTimel = 0;
			// When parsing fails, the unparsed value stays 0. A failed start leaves both values at
			// 0, and a failed end leaves the end at 0, so either case fails the order check below
			// and nothing is sent.
			try {
				startTimel = sdf.parse(startTime).getTime();
				endTimel = sdf.parse(endTime).getTime();
			} catch (ParseException e1) {
				e1.printStackTrace();
			}

			// Equal times are rejected too. A start of 10:00 and an end of 09:30 on the same day
			// gives startTimel greater than endTimel and stops here.
			if (startTimel >= endTimel) {
				Toast.makeText(context, "开始时间必须小于结束时间", 0).show();
				break;
			} else {
				new LoadPromotionxiuTask(SharedPrefUtil.getToken(this), id,
						strStarttime, strEndtime, strPromPrice, number,
						limitNumber).execute();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		default:
			break;
		}
	}

	/**
	 * Posts the edited fields to shop/promotion/update under promotion.* keys, together with the
	 * access token and id. It takes the values exactly as onClick validated and built them.
	 */
	class LoadPromotionxiuTask extends AsyncTask<String, Void, JSONObject> {

		private String accessToken;
		private String id;
		private String startTime;
		private String endTime;
		private String price;
		private String number;
		private String limitNumber;

		protected LoadPromotionxiuTask(String accessToken, String id,
				String startTime, String endTime, String price, String number,
				String limitNumber) {
			super();
			this.accessToken = accessToken;
			this.id = id;
			this.startTime = startTime;
			this.endTime = endTime;
			this.price = price;
			this.number = number;
			this.limitNumber = limitNumber;
		}

		protected void onPreExecute() {
			// The dialog is created once and kept in the inherited pd field; it is shown on each
			// run and dismissed in onPostExecute.
			if (pd == null) {
				pd = ProgressDialog.createLoadingDialog(
						ProductIsPromotedUpdateActivity.this, "正在修改促销……");
			}
			pd.show();
		};

		@Override
		protected JSONObject doInBackground(String... params) {
			// Stays null when the call throws SystemException, and onPostExecute reports that as a
			// load failure.
			JSONObject object = null;
			try {
				List<PostParameter> parameters = new ArrayList<PostParameter>();
				parameters.add(new PostParameter("accessToken", accessToken));
				parameters.add(new PostParameter("id", id));
				parameters.add(new PostParameter("promotion.startTime",
						startTime));
				parameters
						.add(new PostParameter("promotion.endTime", endTime));
				parameters.add(new PostParameter("promotion.price", price));
				parameters.add(new PostParameter("promotion.number", number));
				parameters.add(new PostParameter("promotion.limitNumber",
						limitNumber));
				object = new BusinessHelper().call("shop/promotion/update",
						parameters);
			} catch (SystemException e) {
				e.printStackTrace();
			}
			return object;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (pd != null) {
				pd.dismiss();
			}
			// Status 1 confirms and closes the screen, status 0 shows the server's msg, and any
			// other status does nothing. A missing status or msg key lands in the JSONException
			// branch.
			if (result != null) {
				try {
					if (result.getInt("status") == 1) {
						Toast.makeText(ProductIsPromotedUpdateActivity.this,
								"修改成功", 1).show();
						finish();
					} else if (result.getInt("status") == 0) {
						Toast.makeText(ProductIsPromotedUpdateActivity.this,
								result.getString("msg"), 1).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ProductIsPromotedUpdateActivity.this,
							"数据加载失败", 1).show();
					Log.i("ProductListActivity", "JSONException");
				}
			} else {
				Toast.makeText(ProductIsPromotedUpdateActivity.this, "数据加载失败",
						1).show();
				Log.i("ProductListActivity", "result==null");
			}
		}
	}

	/**
	 * Posts the token and id to shop/promotion/delete without a progress dialog. On status 1 it
	 * shows the server's msg and finishes the activity.
	 */
	class LoadPromotionDeleteTask extends AsyncTask<String, Void, JSONObject> {

		private String accessToken;
		private String id;

		protected LoadPromotionDeleteTask(String accessToken, String id) {
			super();
			this.accessToken = accessToken;
			this.id = id;
		}

		protected void onPreExecute() {
		};

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject object = null;
			try {
				List<PostParameter> parameters = new ArrayList<PostParameter>();
				parameters.add(new PostParameter("accessToken", accessToken));
				parameters.add(new PostParameter("id", id));
				object = new BusinessHelper().call("shop/promotion/delete",
						parameters);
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
						Toast.makeText(ProductIsPromotedUpdateActivity.this,
								result.getString("msg"), 1).show();
						finish();
					} else if (result.getInt("status") == 0) {
						Toast.makeText(ProductIsPromotedUpdateActivity.this,
								result.getString("msg"), 1).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ProductIsPromotedUpdateActivity.this,
							"数据加载失败", 1).show();
					Log.i("ProductListActivity", "JSONException");
				}
			} else {
				Toast.makeText(ProductIsPromotedUpdateActivity.this, "数据加载失败",
						1).show();
				Log.i("ProductListActivity", "result==null");
			}
		}
	}

	/**
	 * Fetches the promotion from promotion/view with only the id and no access token. On status 1
	 * it parses the "promotion" object with fastjson into promotionBean and fills the form.
	 */
	class LoadPromotionViewTask extends AsyncTask<String, Void, JSONObject> {

		private String id;

		protected LoadPromotionViewTask(String id) {
			super();
			this.id = id;
		}

		protected void onPreExecute() {
		};

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject object = null;
			try {
				List<PostParameter> parameters = new ArrayList<PostParameter>();
				parameters.add(new PostParameter("id", id));
				object = new BusinessHelper().call("promotion/view", parameters);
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
						promotionBean = JSON.parseObject(result
								.getJSONObject("promotion").toString(),
								PromotionBean.class);
						fillData();
						// The inherited progress bar is hidden only on success; on status 0 or an
						// error it stays visible beside the toast.
						progressbar.setVisibility(View.GONE);
					} else if (result.getInt("status") == 0) {
						Toast.makeText(ProductIsPromotedUpdateActivity.this,
								result.getString("msg"), 1).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ProductIsPromotedUpdateActivity.this,
							"数据加载失败", 1).show();
					Log.i("ProductListActivity", "JSONException");
				}
			} else {
				Toast.makeText(ProductIsPromotedUpdateActivity.this, "数据加载失败",
						1).show();
				Log.i("ProductListActivity", "result==null");
			}
		}
	}
}
