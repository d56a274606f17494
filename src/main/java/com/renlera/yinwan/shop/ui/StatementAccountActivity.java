/*
 * Shows a shop's order totals and payment-method split for a day, week, month or year, chosen by
 * the launching intent's "state" extra (1 to 4), or for a range picked in two date dialogs. Arrow
 * taps and date picks rewrite the static range strings strStratTime and strEndTime and then start
 * OrderCount. OrderCount posts the token, shop id and that range to "shop/shop-order/count", loads
 * the reply into statementAccountBean and calls fillData to draw it. The static fields strdata,
 * isAdd and tvData are shared with the static helpers convertWeekByDate and getDateStr. Tapping a
 * payment row opens OrderListActivity for the same range.
 */
package com.renlera.yinwan.shop.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.UIBaseActivity;
import com.renlera.yinwan.shop.bean.StatementAccountBean;
import com.renlera.yinwan.shop.helper.BusinessHelper;
import com.renlera.yinwan.shop.internet.PostParameter;
import com.renlera.yinwan.shop.util.DateUtil;
import com.renlera.yinwan.shop.util.SharedPrefUtil;
import com.renlera.yinwan.shop.util.StringUtil;
import com.renlera.yinwan.shop.util.ToastUtil;
import com.renlera.yinwan.shop.widget.ProgressDialog;
import com.litesuits.android.async.AsyncTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles every tap by switching on the view id; findView registers this listener on
 * each tappable view.
 */
public class StatementAccountActivity extends UIBaseActivity implements
		View.OnClickListener {

	private TextView tvbarleft;

	private LinearLayout btnLeft;

	private ProgressBar pbCash, pbVip, pbMobile, pbProperty;

	private TextView tvCashPercent, tvVipPercent, tvMobilePercent, tvPropertyPercent;
	
	private TextView tvCashMoney, tvVipMoney, tvMobileMoney, tvPropertyMoney;

	private TextView tvOrderCount, tvAVG;

	private StatementAccountBean statementAccountBean = new StatementAccountBean();

	/**
	 * 1 day, 2 week, 3 month, 4 year; any other value leaves tvData unset while the first query
	 * still covers today.
	 */
	private int state;

	/**
	 * Static so the static convertWeekByDate can write it; assigned in findView.
	 */
	private static TextView tvData;

	/**
	 * 当前的年份
	 */
	private int Year;

	/**
	 * 当前的月份
	 */
	private int Month;

	/**
	 * 当前的日期
	 */
	private int Day;

	private Context myContext;

	private ImageView ivForWard, ivBack, ivDay;

	private Calendar calendar = Calendar.getInstance();

	/**
	 * Date cursor in year-month-day form that the next step starts from; it is parsed later with
	 * the "yyyy-MM-dd" pattern.
	 */
	private static String strdata;

	/**
	 * Step direction for both arrows; getDateStr reads it too, so it flips the sign of every shift
	 * made there.
	 */
	private static Boolean isAdd = true;

	/**
	 * Held with a time suffix, e.g. a date plus " 00:00:00". OrderCount sends it and IntentAction
	 * forwards it.
	 */
	private static String strStratTime = "";

	private static String strEndTime = "";

	private static final String strStart = " 00:00:00";

	private static final String strEnd = " 23:59:59";
	
	private LinearLayout llPayfour,llPaythr,llPayTwo,llPayOne;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statement_account_layout);
		myContext = this;
		// Defaults to 0 when the extra is absent, which selects no mode in init.
		state = getIntent().getIntExtra("state", 0);
		// findView must run first: init writes tvData, and OrderCount shows pd, which findView
		// creates.
		findView();
		init();
		new OrderCount().execute();
	}

	private void init() {
		Year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added for display.
		Month = calendar.get(Calendar.MONTH) + 1;
		Day = calendar.get(Calendar.DAY_OF_MONTH);
		strdata = Year + "-" + StringUtil.addzero(Month) + "-"
				+ StringUtil.addzero(Day);
		strStratTime = strdata + strStart;
		strEndTime = strdata + strEnd;
		// Static fields outlive the activity, so the direction is reset to forward for each new
		// screen.
		isAdd = true;
		Log.i("TIME", strdata + "初始日期");
		switch (state) {
		case 1:
			tvData.setText(strdata);
			break;
		case 2:
			weekMethod();
			break;
		case 3:
			monthMethod();
			break;
		case 4:
			yearMethod();
			break;
		default:
			break;
		}
	}

	@Override
	public void findView() {
		super.findView();
		// Created once and reused by every OrderCount run.
		if (pd == null) {
			pd = ProgressDialog.createLoadingDialog(myContext, "正在查询……");
		}
		tvbarleft = (TextView) findViewById(R.id.tvbarleft);
		tvbarleft.setText("对账单");
		btnLeft = (LinearLayout) findViewById(R.id.btnLeft);
		btnLeft.setOnClickListener(this);
		pbCash = (ProgressBar) findViewById(R.id.pbCash);
		pbVip = (ProgressBar) findViewById(R.id.pbVip);
		pbMobile = (ProgressBar) findViewById(R.id.pbMobile);
		pbProperty = (ProgressBar) findViewById(R.id.pbProperty);
		tvCashPercent = (TextView) findViewById(R.id.tvCashPercent);
		tvVipPercent = (TextView) findViewById(R.id.tvVipPercent);
		tvMobilePercent = (TextView) findViewById(R.id.tvMobilePercent);
		tvPropertyPercent = (TextView) findViewById(R.id.tvPropertyPercent);
		tvCashMoney = (TextView) findViewById(R.id.tvCashMoney);
		tvVipMoney = (TextView) findViewById(R.id.tvVipMoney);
		tvMobileMoney = (TextView) findViewById(R.id.tvMobileMoney);
		tvPropertyMoney = (TextView) findViewById(R.id.tvPropertyMoney);
		tvOrderCount = (TextView) findViewById(R.id.tvOrderCount);
		tvAVG = (TextView) findViewById(R.id.tvAVG);
		tvData = (TextView) findViewById(R.id.tvData);
		ivForWard = (ImageView) findViewById(R.id.ivForWard);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivDay = (ImageView) findViewById(R.id.ivDay);

		ivForWard.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		ivDay.setOnClickListener(this);
		llPayfour=(LinearLayout)findViewById(R.id.llPayfour);
		llPaythr=(LinearLayout)findViewById(R.id.llPayThr);
		llPayTwo=(LinearLayout)findViewById(R.id.llPayTwo);
		llPayOne=(LinearLayout)findViewById(R.id.llPayOne);
		llPayfour.setOnClickListener(this);
		llPaythr.setOnClickListener(this);
		llPayTwo.setOnClickListener(this);
		llPayOne.setOnClickListener(this);
	}

	@Override
	public void fillData() {
		super.fillData();
		// The fraction is scaled to a whole percent and truncated, e.g. 0.456 becomes 45.6, then
		// 45, shown as "45%".
		pbCash.setProgress(Integer.parseInt(""
				+ (int) (statementAccountBean.getPercentageMoney() * 100)));
		pbVip.setProgress(Integer.parseInt(""
				+ (int) (statementAccountBean.getPercentageCard() * 100)));
		pbMobile.setProgress(Integer.parseInt(""
				+ (int) (statementAccountBean.getPercentageOnline() * 100)));
		pbProperty.setProgress(Integer.parseInt(""
				+ (int) (statementAccountBean.getPercentagePos() * 100)));
		tvCashPercent.setText(Integer.parseInt(""
				+ (int) (statementAccountBean.getPercentageMoney() * 100))
				+ "%");
		tvVipPercent.setText(Integer.parseInt(""
				+ (int) (statementAccountBean.getPercentageCard() * 100))
				+ "%");
		tvMobilePercent.setText(Integer.parseInt(""
				+ (int) (statementAccountBean.getPercentageOnline() * 100))
				+ "%");
		tvPropertyPercent.setText(Integer.parseInt(""
				+ (int) (statementAccountBean.getPercentagePos() * 100))
				+ "%");
		// Amounts are shown as received from the server, with only the currency sign added.
		tvCashMoney.setText("￥"+statementAccountBean.getCountMoney());
		tvVipMoney.setText("￥"+statementAccountBean.getCountCard());
		tvMobileMoney.setText("￥"+statementAccountBean.getCountOnline());
		tvPropertyMoney.setText("￥"+statementAccountBean.getCountPos());
		tvOrderCount.setText(statementAccountBean.getOrderCount());
		tvAVG.setText(statementAccountBean.getAvg());
	}
	/**
	 * Passes the payment code and the range currently shown, so the order list matches the figures
	 * on this screen.
	 */
	private void IntentAction(Integer state,String StateName){
		Intent intentOrder=new Intent(this, OrderListActivity.class);
		intentOrder.putExtra("payMent", state);
		intentOrder.putExtra("OrderName", StateName);
		intentOrder.putExtra("startTime", strStratTime);
		intentOrder.putExtra("endTime", strEndTime);
		intentOrder.putExtra("isStatement", true);
		startActivity(intentOrder);
	}
	/**
	 * This is the arrow-button stepper, and it differs from init. Day mode moves one day and year
	 * mode changes Year. Week and month modes first move the strdata cursor from the range shown
	 * into the adjacent period, in the arrow's direction.
	 */
	private void switchMonth(int state) {
		if (state == 2 || state == 3) {
			// substring(0, 10) keeps only the date part of the stored range so that it parses as
			// "yyyy-MM-dd".
			strdata = getDateStr((isAdd ? strEndTime : strStratTime).substring(0, 10), 2);
		}
		switch (state) {
		case 1:
			// The shift is +1 or -1 day, depending on isAdd.
			dayMethod(1);
			break;
		case 2:
			weekMethod();
			break;
		case 3:
			monthMethod();
			break;
		case 4:
			yearMethodAdd();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Payment codes sent on: this row 0, llPayOne 1, llPayTwo 2, llPayThr 3.
		case R.id.llPayfour://物业代付卡
			IntentAction(0, "物业代付卡支付");
			break;
		case R.id.llPayTwo: {//会员卡支付
			IntentAction(2, "会员卡支付");
		}
		break;
		case R.id.llPayThr: {//在线卡支付
			IntentAction(3, "在线卡支付");
		}
		break;
		case R.id.llPayOne: {//现金支付
		IntentAction(1, "现金支付");
		}
		break;
		
		case R.id.btnLeft: {
			finish();
		}
			break;
		case R.id.ivBack: {
			// isAdd must be set before switchMonth, because getDateStr and the mode methods read
			// it.
			isAdd = false;
			switchMonth(state);
			new OrderCount().execute();
		}
			break;
		case R.id.ivDay: {
			DatePickerDialog dialog = new DatePickerDialog(myContext,
					new DatePickerDialog.OnDateSetListener() {
						// Lets this listener act only on its first callback, so one pick cannot
						// chain two end dialogs or two queries.
						boolean mFired = false;

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							if (!mFired) {
								mFired = true;
								int m = monthOfYear + 1;
								String start = year + "-" + StringUtil.addzero(m)
										+ "-" + StringUtil.addzero(dayOfMonth) + "";
								// Until the end date is chosen, tvData shows only the start date.
								tvData.setText(start);
								// The range applied changes only once the end date is chosen, so
								// cancelling the second dialog keeps the one the figures show.
								strdata = start;
								// The end dialog opens from inside this callback, so the start
								// date is always chosen before the end date.
								showEndDialgo();
							}

						}
					}, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			dialog.setTitle("请选择开始日期");
			dialog.show();
		}

			break;
		case R.id.ivForWard: {
			isAdd = true;
			switchMonth(state);
			new OrderCount().execute();
		}
			break;
		default:
			break;
		}
	}

	private void showEndDialgo() {
		DatePickerDialog dialogs = new DatePickerDialog(myContext,
				new DatePickerDialog.OnDateSetListener() {
					boolean mFired = false;

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						if (!mFired) {
							mFired = true;
							int m = monthOfYear + 1;
							strEndTime = year + "-" + StringUtil.addzero(m) + "-"
									+ StringUtil.addzero(dayOfMonth) + "";
							// The label is built while strEndTime still holds the bare date; the
							// time suffixes are appended afterwards.
							tvData.setText(strdata + "到" + strEndTime);
							strStratTime = strdata + strStart;
							strEndTime = strEndTime + strEnd;
							// Queries the full custom range, from start-of-day to end-of-day.
							new OrderCount().execute();
						}
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		dialogs.setTitle("请选择结束日期");
		dialogs.show();

	}

	/**
	 * 按天查询
	 */
	private void dayMethod(int days) {
		// With days = 1, a cursor of 2020-01-31 becomes 2020-02-01 going forward or 2020-01-30
		// going back.
		strdata = getDateStr(strdata, days);
		tvData.setText(strdata);
		strStratTime = strdata + strStart;
		strEndTime = strdata + strEnd;
		Log.i("TIME", strStratTime + "++++++++" + strEndTime);
	}

	/**
	 * 按周查询
	 */
	private void weekMethod() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
		Date date;
		try {
			// If parsing fails, the exception is caught and the previous range stays in place.
			date = df.parse(strdata);
			convertWeekByDate(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("TIME", strStratTime + "++++++++" + strEndTime);
	}

	/**
	 * 年
	 */
	private void yearMethod() {
		// The range runs from the first to the last day of Year, which init takes from the current
		// date.
		String strstart = formatDate(getCurrYearFirst(Year));
		String strend = formatDate(getCurrYearLast(Year));
		System.out.println(formatDate(getCurrYearFirst(Year)));
		System.out.println(formatDate(getCurrYearLast(Year)));

		strStratTime = formatDate(getCurrYearFirst(Year)) + strStart;
		strEndTime = formatDate(getCurrYearLast(Year)) + strEnd;
		System.out.println(strStratTime + "===" + strEndTime);
		tvData.setText(strstart + "到" + strend);
	}

	/**
	 * 加减年
	 */
	private void yearMethodAdd() {
		// Year mode steps the int field Year and ignores strdata.
		if (isAdd) {
			Year++;
		} else {
			Year--;
		}

		String strstart = formatDate(getCurrYearFirst(Year));
		String strend = formatDate(getCurrYearLast(Year));
		strStratTime = formatDate(getCurrYearFirst(Year)) + strStart;
		strEndTime = formatDate(getCurrYearLast(Year)) + strEnd;
		System.out.println(strStratTime + "===" + strEndTime);
		tvData.setText(strstart + "到" + strend);
	}

	/**
	 * 月
	 */
	private void monthMethod() {
		String strstart;
		try {
			// The range ends are the calcBeginMonth and calcEndMonth results for strdata; the
			// label and the stored times use the same pair.
			strstart = DateUtil.calcBeginMonth(strdata);
			String strend = DateUtil.calcEndMonth(strdata);
			strStratTime = DateUtil.calcBeginMonth(strdata) + strStart;
			strEndTime = DateUtil.calcEndMonth(strdata) + strEnd;
			// Moves the cursor two days beyond the edge of the range in the step direction, ready
			// for the next step.
			if (isAdd) {
				strdata = getDateStr(DateUtil.calcEndMonth(strdata), 2);
			} else {
				strdata = getDateStr(DateUtil.calcBeginMonth(strdata), 2);
			}
			tvData.setText(strstart + "到" + strend);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 获得日期的前或者后的天数
	 * 
	 * 
	 * 
	 * @param day
	 * 
	 *            日期
	 * 
	 * @param dayAddNum
	 * 
	 *            天数
	 */

	public static String getDateStr(String day, int dayAddNum) {

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

		Date nowDate = null;

		try {

			nowDate = df.parse(day);

		} catch (ParseException e) {

			e.printStackTrace();

		}

		Date newDate2;
		// The direction comes from the static isAdd, not from the sign of dayAddNum; day must
		// parse as "yyyy-MM-dd".
		if (isAdd) {
			// The cast to long makes the millisecond arithmetic run in long rather than int.
			newDate2 = new Date(nowDate.getTime() + (long) (dayAddNum) * 24 * 60
					* 60 * 1000);
		} else {
			newDate2 = new Date(nowDate.getTime() - (long) (dayAddNum) * 24 * 60
					* 60 * 1000);
		}

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

		String dateOk = simpleDateFormat.format(newDate2);

		return dateOk;

	}

	private static void convertWeekByDate(Date time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		Calendar cal = Calendar.getInstance();
		cal.setTime(time);
		int dayWeek = cal.get(Calendar.DAY_OF_WEEK);// 获得当天是一周中的第几天
		// DAY_OF_WEEK is 1 on Sunday; stepping back to Saturday keeps Sunday in the week that
		// starts on the Monday before it.
		if (1 == dayWeek) {
			cal.add(Calendar.DAY_OF_MONTH, -1);
		}
		Log.i("TIME", "要计算日期为:" + sdf.format(cal.getTime())); // 输出要计算日期
		cal.setFirstDayOfWeek(Calendar.MONDAY);// 设置一个星期的第一天，按中国的习惯一个星期的第一天是星期一
		int day = cal.get(Calendar.DAY_OF_WEEK);// 获得当天是一周中的第几天
		// MONDAY is 2, so a Wednesday (4) moves by -2 and a Saturday (7) by -5, landing on Monday.
		cal.add(Calendar.DATE, cal.getFirstDayOfWeek() - day);// 根据日历的规则，给当前日期减去星期几与一个星期第一天的差值
		String imptimeBegin = sdf.format(cal.getTime());
		Log.i("TIME", "所在周星期一的日期：" + imptimeBegin);
		strStratTime = imptimeBegin + strStart;

		// Monday plus 6 days gives the Sunday that closes the week.
		cal.add(Calendar.DATE, 6);
		String imptimeEnd = sdf.format(cal.getTime());
		Log.i("TIME", "所在周星期日的日期：" + imptimeEnd);
		strEndTime = imptimeEnd + strEnd;

		tvData.setText(imptimeBegin + "到" + imptimeEnd);
		Log.i("TIME", strStratTime + "====" + strEndTime);
		// Leaves strdata two days beyond the week's edge in the step direction, as monthMethod
		// does for months.
		if (isAdd) {
			strdata = getDateStr(imptimeEnd, 2);
		} else {
			strdata = getDateStr(imptimeBegin, 2);
		}
	}

	/**
	 * 默认日期格式
	 */
	public static String DEFAULT_FORMAT = "yyyy-MM-dd";

	/**
	 * 按照默认格式格式化日期 格式：yyyy-MM-dd
	 */
	public static String formatDate(Date date) {
		SimpleDateFormat f = new SimpleDateFormat(DEFAULT_FORMAT);
		String sDate = f.format(date);
		return sDate;
	}

	/**
	 * 获得该年首天的日期
	 * 
	 * @param year
	 */
	public static Date getCurrYearFirst(int year) {
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes every field, so setting only YEAR yields the first day of that year at
		// midnight.
		calendar.clear();
		calendar.set(Calendar.YEAR, year);
		Date currYearFirst = calendar.getTime();
		return currYearFirst;
	}

	/**
	 * 获得该年最后一天的日期
	 * 
	 * @param year
	 */
	public static Date getCurrYearLast(int year) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(Calendar.YEAR, year);
		// roll wraps DAY_OF_YEAR from 1 to the year's last day (365 or 366) without changing the
		// year.
		calendar.roll(Calendar.DAY_OF_YEAR, -1);
		Date currYearLast = calendar.getTime();
		return currYearLast;
	}

	/**
	 * 统计信息查询
	 * 
	 */
	class OrderCount extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// pd is non-null here only because findView ran before any execute.
			pd.show();
		}

		@Override
		protected JSONObject doInBackground(String... arg0) {
			JSONObject object = null;
			try {
				List<PostParameter> parameters = new ArrayList<PostParameter>();
				// The range fields are read when the task runs, so callers set them before calling
				// execute.
				parameters.add(new PostParameter("accessToken", SharedPrefUtil
						.getToken(myContext)));
				parameters.add(new PostParameter("query.shopId",
						SharedPrefUtil.getShopBean(myContext).getId()));
				parameters.add(new PostParameter("query.startAddTime",
						strStratTime));
				parameters
						.add(new PostParameter("query.endAddTime", strEndTime));

				BusinessHelper helper = new BusinessHelper();
				// Any exception here is printed and leaves object null, which onPostExecute
				// reports as a load failure.
				object = helper.call("shop/shop-order/count", parameters);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return object;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (pd != null) {
				try {
					// Any exception from dismiss is swallowed so that the result is still handled.
					pd.dismiss();
				} catch (Exception e) {
				}
			}
			if (result != null) {
				try {
					// A missing key throws JSONException partway through, leaving the bean partly
					// updated, skipping fillData and showing a parse-error toast.
					statementAccountBean.setOrderCount(result
							.getString("orderCount"));// 总单数
					statementAccountBean.setAvg(result.getString("avg"));// 平均金额
					statementAccountBean.setPercentageMoney(result
							.getDouble("percentageMoney"));// 现金比率
					statementAccountBean.setCountMoney(result
							.getString("countMoney"));// 现金金额
					statementAccountBean.setPercentageCard(result
							.getDouble("percentageCard"));// 会员卡比率
					statementAccountBean.setCountCard(result
							.getString("countCard"));// 会员卡金额
					statementAccountBean.setPercentageOnline(result
							.getDouble("percentageOnline"));// 手机在线比率
					statementAccountBean.setCountOnline(result
							.getString("countOnline"));// 手机在线金额
					statementAccountBean.setPercentagePos(result
							.getDouble("percentagePos"));// POS机比率
					statementAccountBean.setCountPos(result
							.getString("countPos"));// POS机金额
					fillData();
				} catch (JSONException e) {
					ToastUtil.showShort(myContext, "数据解析异常");
					e.printStackTrace();
				}
			} else {
				ToastUtil.showShort(myContext, "数据加载失败");
			}
		}
	}

}
