/*
 * Robolectric tests that open shop screens through AppRunner and check what they show and return:
 * the sales statement by period and payment, two promotion edit screens with their checks, save
 * and delete, the description and member-card forms, and two list screens. Each test opens an
 * activity with open(), reads and writes views by id, and uses AppRunner.waitUntil before
 * asserting on anything that loads asynchronously. Dialogs are reached through Robolectric's
 * shadows, and the main looper is idled after a dialog button so posted work runs before the next
 * check. Results come from the latest toast, the activity's result, or whether it is finishing.
 */
package com.renlera.yinwan.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.renlera.yinwan.shop.base.CommonApplication;
import com.renlera.yinwan.shop.bean.PromotionBean;
import com.renlera.yinwan.shop.ui.AddVipCardActivity;
import com.renlera.yinwan.shop.ui.DescriptionActivity;
import com.renlera.yinwan.shop.ui.HomeMoreNearActivity;
import com.renlera.yinwan.shop.ui.HomeMoreShopActivity;
import com.renlera.yinwan.shop.ui.OrderListActivity;
import com.renlera.yinwan.shop.ui.StatementAccountActivity;
import com.renlera.yinwan.shop.ui.promotion.ProductIsPromotedActivity;
import com.renlera.yinwan.shop.ui.promotion.ProductIsPromotedUpdateActivity;
import com.renlera.yinwan.shop.ui.promotion.ProductUnPromotedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class StatementPromotionFormsTest {

	@Before
	public void ownerWithFirstShop() throws Exception {
		AppRunner.ownerWithFirstShop();
	}

	/**
	 * Extras come as name/value pairs: open(X, "state", 4) puts an int extra state=4. Any other
	 * value is cast to String, so a value of another type throws ClassCastException, and an odd
	 * count runs past the end of the array.
	 */
	private static Activity open(Class<?> screen, Object... extras) throws Exception {
		Intent intent = new Intent(AppRunner.context(), screen);
		for (int i = 0; i < extras.length; i += 2) {
			if (extras[i + 1] instanceof Integer) {
				intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
			} else {
				intent.putExtra((String) extras[i], (String) extras[i + 1]);
			}
		}
		return AppRunner.open(intent).get();
	}

	/**
	 * Casting to TextView also covers EditText fields, which extend it; an id missing from the
	 * layout gives a NullPointerException.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Writes the field directly instead of going through the pickers, so tests can enter times a
	 * picker would not give, such as an end before the start.
	 */
	private static void setText(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** The range label after pressing the arrow. */
	private static String press(Activity statement, int arrow) {
		statement.findViewById(arrow).performClick();
		// Read straight after the click, so this expects the label to change within the click
		// handler itself.
		return text(statement, R.id.tvData);
	}

	@Test
	public void statementShowsTheYearsOrdersByPaymentAndOpensTheirList() throws Exception {
		// State 4 is the year view: the label runs from 1 January to 31 December of the current
		// year.
		Activity statement = open(StatementAccountActivity.class, "state", 4);
		int year = LocalDate.now().getYear();
		assertEquals(year + "-01-01到" + year + "-12-31", text(statement, R.id.tvData));
		// One press of the back arrow per year from now down to 2026, for example two presses in
		// 2028 and none in 2026.
		for (int y = year; y > 2026; y--) {
			press(statement, R.id.ivBack);
		}
		assertEquals("2026-01-01到2026-12-31", text(statement, R.id.tvData));
		// Once the count shows 3, the other figures below are read as already filled.
		assertTrue(AppRunner.waitUntil(() -> text(statement, R.id.tvOrderCount).equals("3")));
		// Three orders averaging 66.67 total about 200, so cash 35.50 is about 17.75%. The
		// expected 17% and progress 17 mean the fraction is dropped, not rounded, and mobile 44.50
		// likewise gives 22%.
		assertEquals("66.67", text(statement, R.id.tvAVG));
		assertEquals("17%", text(statement, R.id.tvCashPercent));
		assertEquals(17, ((ProgressBar) statement.findViewById(R.id.pbCash)).getProgress());
		assertEquals("￥35.50", text(statement, R.id.tvCashMoney));
		assertEquals("60%", text(statement, R.id.tvVipPercent));
		assertEquals("22%", text(statement, R.id.tvMobilePercent));
		assertEquals("￥44.50", text(statement, R.id.tvMobileMoney));
		assertEquals("0%", text(statement, R.id.tvPropertyPercent));
		// The month argument is zero-based, so 2 picks 1 March 2026. The latest dialog is then
		// cancelled, and the full-year times below show the range unchanged.
		statement.findViewById(R.id.ivDay).performClick();
		DatePickerDialog start = (DatePickerDialog) ShadowDialog.getLatestDialog();
		start.updateDate(2026, 2, 1);
		start.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).cancel();
		// The first payment row opens the order list filtered to payment 1 over the range shown.
		statement.findViewById(R.id.llPayOne).performClick();
		Intent orders = AppRunner.started(statement);
		assertEquals(OrderListActivity.class.getName(), orders.getComponent().getClassName());
		assertEquals(1, orders.getIntExtra("payMent", -1));
		// The dates are widened to whole-day bounds: midnight at the start and 23:59:59 at the
		// end.
		assertEquals("2026-01-01 00:00:00", orders.getStringExtra("startTime"));
		assertEquals("2026-12-31 23:59:59", orders.getStringExtra("endTime"));
	}

	@Test
	public void statementArrowsMoveDayWeekAndMonthByOnePeriodEitherWay() throws Exception {
		LocalDate today = LocalDate.now();
		Activity day = open(StatementAccountActivity.class, "state", 1);
		assertEquals(today.toString(), text(day, R.id.tvData));
		for (int control : new int[] {R.id.ivDay, R.id.ivBack, R.id.ivForWard}) {
			assertNotNull(((ImageView) day.findViewById(control)).getDrawable());
		}
		// Forward then back must return exactly to today, so each arrow moves one day.
		assertEquals(today.plusDays(1).toString(), press(day, R.id.ivForWard));
		assertEquals(today.toString(), press(day, R.id.ivBack));
		// with(MONDAY) stays in the ISO week, which starts on Monday. A Sunday such as 2026-03-08
		// gives 2026-03-02, and the label runs 2026-03-02到2026-03-08.
		LocalDate monday = today.with(DayOfWeek.MONDAY);
		Activity week = open(StatementAccountActivity.class, "state", 2);
		assertEquals(monday + "到" + monday.plusDays(6), text(week, R.id.tvData));
		assertEquals(monday.plusWeeks(1) + "到" + monday.plusWeeks(1).plusDays(6), press(week, R.id.ivForWard));
		assertEquals(monday + "到" + monday.plusDays(6), press(week, R.id.ivBack));
		// Two presses back from next week land on the week before this one, so each press moves
		// seven days.
		assertEquals(monday.minusWeeks(1) + "到" + monday.minusWeeks(1).plusDays(6), press(week, R.id.ivBack));
		LocalDate first = today.withDayOfMonth(1);
		Activity month = open(StatementAccountActivity.class, "state", 3);
		// The month ends the day before the next month's first; for February 2028 that is
		// 2028-02-29.
		assertEquals(first + "到" + first.plusMonths(1).minusDays(1), text(month, R.id.tvData));
		LocalDate next = first.plusMonths(1);
		assertEquals(next + "到" + next.plusMonths(1).minusDays(1), press(month, R.id.ivForWard));
		assertEquals(first + "到" + first.plusMonths(1).minusDays(1), press(month, R.id.ivBack));
	}

	/**
	 * Depth-first search that checks the view itself before its children. It returns the first
	 * match in child order, or null when there is none, and is used to reach the pickers inside a
	 * dialog's decor view.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Only the latest toast's text is checked, so if the previous toast already reads the same,
	 * the wait ends at once.
	 */
	private static void save(Activity screen, String toast) throws InterruptedException {
		screen.findViewById(R.id.btnPromotionSaveUpdate).performClick();
		assertTrue(AppRunner.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void promotionLoadsRefusesBadTimesSavesAndDeletes() throws Exception {
		Activity promotion = open(ProductIsPromotedUpdateActivity.class, "ProductId", "801");
		assertTrue(AppRunner.waitUntil(() -> text(promotion, R.id.etPromotPrice).equals("8.8")));
		assertEquals("苹果", text(promotion, R.id.tvIsPrommotionName));
		assertEquals("￥11", text(promotion, R.id.tvpromotionvip));
		assertEquals("类别：水果", text(promotion, R.id.tvpromotioncategorytwo));
		assertEquals("2027-12-31 20:00", text(promotion, R.id.tvPromotionEndTime));
		// The price field takes decimals, while the quantity and limit fields take whole numbers
		// only.
		assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,
				((TextView) promotion.findViewById(R.id.etPromotPrice)).getInputType());
		assertEquals(InputType.TYPE_CLASS_NUMBER, ((TextView) promotion.findViewById(R.id.etPromotionNum)).getInputType());
		assertEquals(InputType.TYPE_CLASS_NUMBER, ((TextView) promotion.findViewById(R.id.etPromotionLimnum)).getInputType());
		promotion.findViewById(R.id.tvPromotionEndTime).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// Months are zero-based here too: 5 is June, so the label below reads 2028-06-30 18:30.
		find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(2028, 5, 30);
		TimePicker time = find(picker.getWindow().getDecorView(), TimePicker.class);
		time.setHour(18);
		time.setMinute(30);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2028-06-30 18:30", text(promotion, R.id.tvPromotionEndTime));
		setText(promotion, R.id.etPromotPrice, "13");
		save(promotion, "促销价不能高于商品价");
		setText(promotion, R.id.etPromotPrice, "9.9");
		// A start of 2028-07-01 falls after the chosen end of 2028-06-30 18:30.
		setText(promotion, R.id.tvPromotionStartTime, "2028-07-01 10:00");
		save(promotion, "开始时间必须小于结束时间");
		// The start is still 2028-07-01, which is also after this end, yet the expected message is
		// the past-end one. So the end-before-now check runs before the start/end comparison.
		setText(promotion, R.id.tvPromotionEndTime, "2020-01-01 00:00");
		save(promotion, "结束时间不能小于现在时间");
		setText(promotion, R.id.tvPromotionStartTime, "2028-01-01 10:00");
		setText(promotion, R.id.tvPromotionEndTime, "2028-06-30 18:30");
		setText(promotion, R.id.etPromotionNum, "50");
		save(promotion, "修改成功");
		assertTrue(promotion.isFinishing());
		// Saving also sets a static flag on the promoted list and caches the bean under
		// promotionAdd. Its start time gains seconds, so 2028-01-01 10:00 becomes 2028-01-01
		// 10:00:00.
		assertTrue(ProductIsPromotedActivity.isPromotedADD);
		assertEquals("2028-01-01 10:00:00", ((PromotionBean) ((CommonApplication) AppRunner.context())
				.gethmCache("promotionAdd")).getStartTime());
		// Reopening the same product shows the saved values, so the save reached the data the
		// screen loads from.
		Activity saved = open(ProductIsPromotedUpdateActivity.class, "ProductId", "801");
		assertTrue(AppRunner.waitUntil(() -> text(saved, R.id.etPromotPrice).equals("9.9")));
		assertEquals("50", text(saved, R.id.etPromotionNum));
		assertEquals("2028-06-30 18:30", text(saved, R.id.tvPromotionEndTime));
		saved.findViewById(R.id.btnPromotionCancel).performClick();
		// The cancel button asks for confirmation first; only the positive button deletes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(AppRunner.waitUntil(saved::isFinishing));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Deletion sets the refresh flags of both the promoted and the unpromoted lists.
		assertTrue(ProductIsPromotedActivity.isPromotedRemove);
		assertTrue(ProductUnPromotedActivity.UnpromotedRefresh);
		open(ProductIsPromotedUpdateActivity.class, "ProductId", "801");
		assertTrue(AppRunner.waitUntil(() -> "促销不存在".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void otherPromotionScreenFillsDefaultsRefusesAnEndBeforeTheStartAndSaves() throws Exception {
		// The screen of the same simple name in the ui package, which shows the start as a date
		// and a time in two fields.
		Activity promotion = open(com.renlera.yinwan.shop.ui.ProductIsPromotedUpdateActivity.class, "ProductId", "802");
		assertTrue(AppRunner.waitUntil(() -> text(promotion, R.id.etPromotPrice).equals("2")));
		assertEquals("矿泉水", text(promotion, R.id.etPrommotionName));
		assertEquals("暂无", text(promotion, R.id.tvpromotionvip));
		assertEquals("类别：暂无", text(promotion, R.id.tvpromotioncategorytwo));
		assertEquals("999", text(promotion, R.id.etPromotionNum));
		assertEquals("0", text(promotion, R.id.etPromotionLimnum));
		assertEquals("2026-12-05", text(promotion, R.id.tvPromotionStartTime));
		assertEquals("09:00", text(promotion, R.id.tvPromotionStartTime2));
		// An end one day before the loaded start of 2026-12-05 is refused; the later end below is
		// accepted.
		setText(promotion, R.id.tvPromotionEndTime, "2026-12-04");
		save(promotion, "开始时间必须小于结束时间");
		setText(promotion, R.id.tvPromotionEndTime, "2027-02-01");
		save(promotion, "修改成功");
		assertTrue(promotion.isFinishing());
	}

	@Test
	public void promotionScreensBearAMissingPromotionBlankTimesAndPricesThatAreNoNumber() throws Exception {
		for (Class<?> screen : new Class<?>[] {ProductIsPromotedUpdateActivity.class,
				com.renlera.yinwan.shop.ui.ProductIsPromotedUpdateActivity.class}) {
			Activity missing = open(screen, "ProductId", "899");
			assertTrue(AppRunner.waitUntil(() -> "促销不存在".equals(ShadowToast.getTextOfLatestToast())));
			// No assertion follows: the save tap on a screen whose promotion failed to load only
			// has to finish without throwing.
			missing.findViewById(R.id.btnPromotionSaveUpdate).performClick();
			Activity promotion = open(screen, "ProductId", "803");
			assertTrue(AppRunner.waitUntil(() -> text(promotion, R.id.etPromotPrice).equals("5")));
			// A lone dot counts as no price, so it gives the enter-price message rather than a
			// comparison with the product price.
			setText(promotion, R.id.etPromotPrice, ".");
			save(promotion, "请输入促销价格");
			setText(promotion, R.id.etPromotPrice, "4");
			// With a valid price, the next check asks for a start date, so 803's start is blank
			// when it loads.
			save(promotion, "请选择促销开始日期");
			// Only the ui-package screen is checked here: with a blank end, its end-date dialog
			// opens on today.
			if (screen != ProductIsPromotedUpdateActivity.class) {
				promotion.findViewById(R.id.tvPromotionEndTime).performClick();
				DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
				assertEquals(LocalDate.now().getYear(), picker.getYear());
				assertEquals(LocalDate.now().getDayOfMonth(), picker.getDayOfMonth());
			}
		}
	}

	@Test
	public void descriptionFormsReturnTheTrimmedTextOrThePlaceholder() throws Exception {
		// The id extra picks the form, and the result code and extra name follow that id. Here 1
		// is the delivery note, and submit returns code 1 with the surrounding spaces trimmed.
		Activity delivery = open(DescriptionActivity.class, "id", 1, "mydescription", "  送货上门 ");
		assertEquals("配送说明", text(delivery, R.id.tvTittle));
		delivery.findViewById(R.id.btnSubmit).performClick();
		assertEquals(1, shadowOf(delivery).getResultCode());
		assertEquals("送货上门", shadowOf(delivery).getResultIntent().getStringExtra("description"));
		Activity shop = open(DescriptionActivity.class, "id", 2);
		// The right button refuses an empty shop description with a toast and keeps the screen
		// open.
		shop.findViewById(R.id.btnRight).performClick();
		assertEquals("请输入店铺简介", ShadowToast.getTextOfLatestToast());
		assertFalse(shop.isFinishing());
		// Back, by contrast, returns code 2 with the placeholder 无店铺简介 in place of the empty text.
		shop.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(2, shadowOf(shop).getResultCode());
		assertEquals("无店铺简介", shadowOf(shop).getResultIntent().getStringExtra("shopcontent"));
		Activity product = open(DescriptionActivity.class, "id", 3, "productdescription", "新鲜");
		product.findViewById(R.id.btnLeft).performClick();
		assertEquals(3, shadowOf(product).getResultCode());
		assertEquals("新鲜", shadowOf(product).getResultIntent().getStringExtra("productcontent"));
	}

	@Test
	public void vipCardFormRefusesEmptyFieldsThenReturnsBoth() throws Exception {
		Activity card = open(AddVipCardActivity.class);
		// The name is checked first, then the mobile; only with both filled does the form return
		// code 3212 with both extras.
		card.findViewById(R.id.btChange).performClick();
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		((EditText) card.findViewById(R.id.etChangeUserName)).setText("王建国");
		card.findViewById(R.id.btChange).performClick();
		assertEquals("请输入要更换的银湾账户", ShadowToast.getTextOfLatestToast());
		((EditText) card.findViewById(R.id.etChangeMobile)).setText("13800000001");
		card.findViewById(R.id.btChange).performClick();
		assertEquals(3212, shadowOf(card).getResultCode());
		assertEquals("13800000001", shadowOf(card).getResultIntent().getStringExtra("mobile"));
		assertEquals("王建国", shadowOf(card).getResultIntent().getStringExtra("name"));
	}

	@Test
	public void nearbyAndShopMoreScreensOpenWithoutADeadTitleBar() throws Exception {
		// Neither screen's views include btnLeft, so findViewById gives null.
		assertNull(open(HomeMoreNearActivity.class).findViewById(R.id.btnLeft));
		assertNull(open(HomeMoreShopActivity.class).findViewById(R.id.btnLeft));
	}
}
