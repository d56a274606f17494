/*
 * Drives the coupon screens under Robolectric against the local server that AppRunner runs,
 * checking what their rows show and which screen each click starts. Each test that reads coupons
 * logs in and picks a shop first, because these tests do that themselves instead of calling
 * AppRunner.ownerWithFirstShop. The server store is reset only once, in the class setup, so all
 * tests here share one store. The helpers find lists from a screen's decor view and wait on the
 * main looper until background loads have filled them. Rows are built with getView and a null
 * convert view, so each check reads a freshly bound row.
 */
package com.renlera.yinwan.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlera.yinwan.shop.ui.CouponsAddActivity;
import com.renlera.yinwan.shop.ui.CouponsAnalysisActivity;
import com.renlera.yinwan.shop.ui.CouponsDetailActivity;
import com.renlera.yinwan.shop.ui.CouponsListOneActivity;
import com.renlera.yinwan.shop.ui.CouponsListThreeActivity;
import com.renlera.yinwan.shop.ui.CouponsListTwoActivity;
import com.renlera.yinwan.shop.ui.CouponsManageActivity;
import com.renlera.yinwan.shop.ui.CouponsManageTwoActivity;
import com.renlera.yinwan.shop.ui.CouponsSaleActivity;
import com.renlera.yinwan.shop.ui.CouponsUpdateActivity;
import com.renlera.yinwan.shop.ui.UrlWebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


@RunWith(RobolectricTestRunner.class)
public class CouponsTest {

	/**
	 * Runs once per class; AppRunner starts the server on its first call and later calls only
	 * reset its store, so every test class begins from the same data.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		AppRunner.startServer();
	}

	/**
	 * The intent names only the class and carries no extras; setup takes the activity through
	 * create, start and resume before it is returned.
	 */
	private static Activity open(Class<?> screen) throws Exception {
		return AppRunner.open(new Intent(AppRunner.context(), screen)).get();
	}

	/**
	 * Asserting here makes a list that never reaches the expected count fail at this point, after
	 * up to ten seconds of looper time, instead of at a later lookup.
	 */
	private static ListView filledList(View screen, int rows) throws InterruptedException {
		ListView list = (ListView) screen.findViewById(R.id.lvCouponsList);
		// The count is read from the list's own adapter, so it is the number of coupon rows only
		// while that list has no header or footer views.
		assertTrue(AppRunner.waitUntil(() -> list.getAdapter().getCount() == rows));
		return list;
	}

	/** The coupon list of the owner's first shop, logged in. */
	private static Activity firstShopCouponList() throws Exception {
		// Same order as AppRunner.ownerWithFirstShop, but without resetting the server between
		// tests.
		AppRunner.login("shopowner", "123456");
		AppRunner.chooseShop(0);
		return open(CouponsListOneActivity.class);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Robolectric records the resource a drawable was inflated from, so the state colour is
	 * checked by drawable id rather than by pixel colour.
	 */
	private static int background(View row, int id) {
		return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** Whether a page of the pager lists that many coupons, the first with that state word. */
	private static boolean pageShows(ViewPager pager, int rows, String state) {
		// ViewPager keeps only some pages attached as children, and their order need not follow
		// the page index, so every attached page is searched.
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.lvCouponsList);
			if (list.getAdapter().getCount() == rows
					&& text(list.getAdapter().getView(0, null, list), R.id.tvState).equals(state)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reaches the coupon module from the home grid, then checks that the three tabs switch pages
	 * and that each page lists only coupons of its own state.
	 */
	@Test
	public void homeModuleOpensThreeTabbedListsAndTheAddScreen() throws Exception {
		AppRunner.login("shopowner", "123456");
		AppRunner.chooseShop(0);
		// Home is launched after login and shop choice, so a grid click opens the module itself
		// instead of the login or shop screen.
		Activity home = AppRunner.launch().get();
		GridView grid = (GridView) home.findViewById(R.id.gvHomeList);
		assertTrue(AppRunner.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 8));
		// Position 4 is the fifth module in the title order that HomeMainActivityTest checks.
		grid.performItemClick(null, 4, 4);
		// Robolectric only records the started intent, so the test builds the next activity from
		// it.
		Activity manage = AppRunner.open(AppRunner.started(home)).get();
		assertTrue(manage instanceof CouponsManageActivity);
		ViewPager pager = (ViewPager) manage.findViewById(R.id.vpMyCollect);
		assertEquals(3, pager.getAdapter().getCount());
		manage.findViewById(R.id.tvStateTwo).performClick();
		assertEquals(1, pager.getCurrentItem());
		// The selected tab is marked by red text, and the previously selected tab loses it.
		assertEquals(Color.RED, ((TextView) manage.findViewById(R.id.tvStateTwo)).getCurrentTextColor());
		assertFalse(Color.RED == ((TextView) manage.findViewById(R.id.tvStateOne)).getCurrentTextColor());
		// Page contents arrive from background loads; the counts 1, 1 and 3 match the states seen
		// in the single list of the next test.
		assertTrue(AppRunner.waitUntil(() -> pageShows(pager, 1, "待审核")));
		manage.findViewById(R.id.tvStateThree).performClick();
		assertEquals(Color.RED, ((TextView) manage.findViewById(R.id.tvStateThree)).getCurrentTextColor());
		assertTrue(AppRunner.waitUntil(() -> pageShows(pager, 1, "审核驳回")));
		manage.findViewById(R.id.tvStateOne).performClick();
		assertTrue(AppRunner.waitUntil(() -> pageShows(pager, 3, "已审核")));
		manage.findViewById(R.id.btnAddCoupons).performClick();
		assertEquals(CouponsAddActivity.class.getName(), AppRunner.started(manage).getComponent().getClassName());
	}

	/**
	 * Reads the three rows of the first shop's full coupon list, one for each review state.
	 */
	@Test
	public void listRowsShowStateNameDatesPricesAndCounts() throws Exception {
		Activity screen = firstShopCouponList();
		// The decor view is the window's root, so the lookup searches the whole screen.
		ListView list = filledList(screen.getWindow().getDecorView(), 3);
		View approved = list.getAdapter().getView(0, null, list);
		assertEquals("已审核", text(approved, R.id.tvState));
		assertEquals(R.drawable.selectshop_greenbg_layout, background(approved, R.id.tvState));
		assertEquals("满100减20", text(approved, R.id.tvCouponsName));
		// The start date carries a trailing tilde, so together with the end date view the row
		// reads as a range.
		assertEquals("2026-12-01~", text(approved, R.id.tvStartTime));
		assertEquals("2026-12-31", text(approved, R.id.tvEndTime));
		assertEquals("￥15", text(approved, R.id.tvPrice));
		assertEquals("面值:￥20", text(approved, R.id.tvValue));
		// Exact equality also shows that no other paint flag is set on the face value.
		assertEquals(Paint.STRIKE_THRU_TEXT_FLAG, ((TextView) approved.findViewById(R.id.tvValue)).getPaintFlags());
		assertEquals("已售:30", text(approved, R.id.tvCount));
		// The second row's name is awaited instead of read at once, because it is not yet in its
		// final form when the count first reaches three.
		assertTrue(AppRunner.waitUntil(() -> text(list.getAdapter().getView(1, null, list), R.id.tvCouponsName)
				.equals("银湾便利店的代金券")));
		View waiting = list.getAdapter().getView(1, null, list);
		assertEquals("待审核", text(waiting, R.id.tvState));
		assertEquals(R.drawable.selectshop_yellowbg_layout, background(waiting, R.id.tvState));
		// The image address is kept as the view's tag, so the test checks the tag and never loads
		// the image.
		assertEquals("http://img.mall.example/shop/11.png", waiting.findViewById(R.id.ivImg).getTag());
		// The count label depends on the state: the approved row shows how many were sold, the
		// waiting row the quantity.
		assertEquals("数量:50", text(waiting, R.id.tvCount));
		View rejected = list.getAdapter().getView(2, null, list);
		assertEquals("审核驳回", text(rejected, R.id.tvState));
		assertEquals(R.drawable.selectshop_redbg_layout, background(rejected, R.id.tvState));
	}

	@Test
	public void secondAndThirdListsShowOnlyTheirStateAndNoDataWhenEmpty() throws Exception {
		AppRunner.login("shopowner", "123456");
		AppRunner.chooseShop(0);
		// The second and third lists filter by state and hold one coupon each.
		ListView two = filledList(open(CouponsListTwoActivity.class).getWindow().getDecorView(), 1);
		assertEquals("待审核", text(two.getAdapter().getView(0, null, two), R.id.tvState));
		ListView three = filledList(open(CouponsListThreeActivity.class).getWindow().getDecorView(), 1);
		assertEquals("审核驳回", text(three.getAdapter().getView(0, null, three), R.id.tvState));
		// The shop at position 2 has no coupons, so the first list must show its no-data view and
		// hide the progress bar.
		AppRunner.chooseShop(2);
		Activity empty = open(CouponsListOneActivity.class);
		assertTrue(AppRunner.waitUntil(() -> empty.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE
				&& empty.findViewById(R.id.progressbar).getVisibility() == View.GONE));
	}

	/**
	 * Resumes each list screen after it has filled and checks that the list stays consistent with
	 * its adapter and refills.
	 */
	@Test
	public void listsTellTheirViewWhenTheyEmptyOnReturn() throws Exception {
		AppRunner.login("shopowner", "123456");
		AppRunner.chooseShop(0);
		Class<?>[] screens = {CouponsListOneActivity.class, CouponsListTwoActivity.class, CouponsListThreeActivity.class};
		int[] rows = {3, 1, 1};
		for (int i = 0; i < screens.length; i++) {
			ActivityController<? extends Activity> controller = AppRunner.open(new Intent(AppRunner.context(), screens[i]));
			ListView list = filledList(controller.get().getWindow().getDecorView(), rows[i]);
			// Copied into an effectively final local so that the lambda below can use it.
			int filled = rows[i];
			controller.pause().resume();
			// A ListView reports the count it cached at the last data-change notice, so equality
			// shows that any clearing done on resume was passed to the list before it refills.
			assertEquals(list.getAdapter().getCount(), list.getCount());
			assertTrue(AppRunner.waitUntil(() -> list.getCount() == filled));
		}
	}

	/**
	 * Opens the approved coupon's detail, pages through its holders, follows the notes link and
	 * then checks the rejected coupon's edit path.
	 */
	@Test
	public void detailShowsTheCouponAndPagesThroughItsHolders() throws Exception {
		Activity screen = firstShopCouponList();
		ListView list = filledList(screen.getWindow().getDecorView(), 3);
		// Row 0 is the approved coupon, id 201, which is opened with editing turned off.
		list.performItemClick(null, 0, 0);
		Intent intent = AppRunner.started(screen);
		assertFalse(intent.getBooleanExtra("CanUpdate", true));
		assertEquals("201", intent.getStringExtra("CouponId"));
		ActivityController<? extends Activity> controller = AppRunner.open(intent);
		Activity detail = controller.get();
		assertTrue(AppRunner.waitUntil(() -> ((TextView) detail.findViewById(R.id.tvQuantity)).getText()
				.toString().equals("剩余70张")));
		assertEquals("￥ 15", ((TextView) detail.findViewById(R.id.tvPrice)).getText().toString());
		assertEquals("2026-12-01 至 2026-12-31", ((TextView) detail.findViewById(R.id.tvStart2End)).getText().toString());
		ListView holders = (ListView) detail.findViewById(R.id.XlvCoupons);
		// XListView adds one header and one footer row, so the first page of ten holders gives 2 +
		// 10.
		assertTrue(AppRunner.waitUntil(() -> holders.getAdapter().getCount() == 2 + 10));
		assertEquals(View.GONE, detail.findViewById(R.id.tvNoData).getVisibility());
		((CouponsDetailActivity) detail).onLoadMore();
		// The second page brings the last two holders, so 2 + 12.
		assertTrue(AppRunner.waitUntil(() -> holders.getAdapter().getCount() == 2 + 12));
		((CouponsDetailActivity) detail).onLoadMore();
		TextView right = (TextView) detail.findViewById(R.id.btnRight);
		assertEquals("说明", right.getText().toString());
		// The right button opens the notes web page in UrlWebView, titled with the same label.
		right.performClick();
		Activity notes = AppRunner.open(AppRunner.started(detail)).get();
		assertTrue(notes instanceof UrlWebView);
		assertEquals("说明", ((TextView) notes.findViewById(R.id.tvbarleft)).getText().toString());
		assertEquals("http://api.couponapp.example/shop/coupon.jsp",
				shadowOf((android.webkit.WebView) notes.findViewById(R.id.wvWebView)).getLastLoadedUrl());
		// Resuming the detail screen must neither reload nor duplicate the holders.
		controller.pause().resume();
		// The condition never holds, so the looper runs for the full ten seconds and any late load
		// lands before the count is read; the false result is ignored.
		AppRunner.waitUntil(() -> false);
		assertEquals(2 + 12, holders.getAdapter().getCount());
		// Row 2 is the rejected coupon, whose detail right button leads to the update screen
		// instead of the notes page.
		list.performItemClick(null, 2, 2);
		Activity rejected = AppRunner.open(AppRunner.started(screen)).get();
		rejected.findViewById(R.id.btnRight).performClick();
		Intent update = AppRunner.started(rejected);
		assertEquals(CouponsUpdateActivity.class.getName(), update.getComponent().getClassName());
		assertEquals("203", update.getStringExtra("CouponId"));
	}

	/**
	 * No login is done, since only the started intents are checked and the target screens are
	 * never opened.
	 */
	@Test
	public void couponMenuRowsOpenListSalesAndAnalysis() throws Exception {
		Activity menu = open(CouponsManageTwoActivity.class);
		int[] rows = {R.id.llCouponList, R.id.llCouponSale, R.id.llCouponAnalysis};
		Class<?>[] screens = {CouponsListOneActivity.class, CouponsSaleActivity.class, CouponsAnalysisActivity.class};
		for (int i = 0; i < rows.length; i++) {
			menu.findViewById(rows[i]).performClick();
			// Each click's intent is taken before the next click, so each assertion reads that
			// row's own target.
			assertEquals(screens[i].getName(), AppRunner.started(menu).getComponent().getClassName());
		}
	}
}
