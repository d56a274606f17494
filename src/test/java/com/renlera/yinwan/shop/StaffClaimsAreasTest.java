/*
 * Exercises the staff, shop-claim, review-progress and residential-area screens, with each test
 * starting from AppRunner.ownerWithFirstShop. Screens are opened through AppRunner with string
 * extras. List contents are read through rows(), which strips the rows a CustomListView adds, so
 * counts and row indexes refer to data only. Server results land asynchronously, so checks on
 * lists and toasts wait with AppRunner.waitUntil. Dialog answers idle the main looper so that work
 * posted by the click runs before the next check. Only the shop search test swaps in a shadow
 * Geocoder, through its Config.
 */
package com.renlera.yinwan.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.renlera.yinwan.shop.ui.AddManagerActivity;
import com.renlera.yinwan.shop.ui.CityChangeActivity;
import com.renlera.yinwan.shop.ui.ClaimVerifyActivity;
import com.renlera.yinwan.shop.ui.CreateShopActivity;
import com.renlera.yinwan.shop.ui.LocationAddActivity;
import com.renlera.yinwan.shop.ui.ManagerListActivity;
import com.renlera.yinwan.shop.ui.SearchShopActivity;
import com.renlera.yinwan.shop.ui.ShopClaimActivity;
import com.renlera.yinwan.shop.ui.VerifyProgress;
import com.renlera.yinwan.shop.widget.CustomListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StaffClaimsAreasTest {

	/**
	 * Puts the app into the owner-with-first-shop state before every test. One test switches away
	 * from it with chooseShop(1).
	 */
	@Before
	public void ownerWithFirstShop() throws Exception {
		AppRunner.ownerWithFirstShop();
	}

	/**
	 * Extras come as name/value pairs. An odd count throws ArrayIndexOutOfBoundsException at the
	 * last name.
	 */
	private static ActivityController<? extends Activity> open(Class<?> screen, String... extras) throws Exception {
		Intent intent = new Intent(AppRunner.context(), screen);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return AppRunner.open(intent);
	}

	/** The data rows of a list, without the rows a CustomListView adds. */
	private static Adapter rows(ListView list) {
		// A CustomListView's adapter is cast to HeaderViewListAdapter and its wrapped data adapter
		// is used. Other lists are read as they are.
		return list instanceof CustomListView ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()
				: list.getAdapter();
	}

	/**
	 * Builds the row's view fresh from the data adapter rather than reading an on-screen child, so
	 * rows that are not laid out can be read too.
	 */
	private static String text(ListView list, int row, int id) {
		return ((TextView) rows(list).getView(row, null, list).findViewById(id)).getText().toString();
	}

	private static boolean filled(ListView list, int count) throws InterruptedException {
		return AppRunner.waitUntil(() -> rows(list).getCount() == count);
	}

	/**
	 * Clicks a button of the newest dialog, then idles the main looper so that work posted by the
	 * click runs before the caller checks toasts or started screens.
	 */
	private static void answerDialog(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void managersListShowsStaffAndDeletesTheConfirmedRow() throws Exception {
		Activity screen = open(ManagerListActivity.class).get();
		ListView list = (ListView) screen.findViewById(R.id.clManagerList);
		// Two staff members. The first has SMS and push with the admin role, the second has SMS
		// only with the customer-service role.
		assertTrue(filled(list, 2));
		assertEquals("王老板", text(list, 0, R.id.tvName));
		assertEquals("13800000001", text(list, 0, R.id.tvPhone));
		assertEquals("(短信,推送)", text(list, 0, R.id.tvPush));
		assertEquals("管理员", text(list, 0, R.id.tvAuthority));
		assertEquals("(短信)", text(list, 1, R.id.tvPush));
		assertEquals("客服", text(list, 1, R.id.tvAuthority));
		screen.findViewById(R.id.btnRight).performClick();
		assertEquals(AddManagerActivity.class.getName(), AppRunner.started(screen).getComponent().getClassName());
		// Position 1 is expected to be the owner's own row. The negative button confirms here, and
		// the screen refuses with a toast.
		list.performItemClick(null, 1, 1);
		answerDialog(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("不能删除自己", ShadowToast.getTextOfLatestToast());
		// Position 2, the other staff member, is deleted. Reopening the list then shows only the
		// owner.
		list.performItemClick(null, 2, 2);
		answerDialog(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(AppRunner.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
		ListView again = (ListView) open(ManagerListActivity.class).get().findViewById(R.id.clManagerList);
		assertTrue(filled(again, 1));
		assertEquals("王老板", text(again, 0, R.id.tvName));
	}

	@Test
	public void managersFooterLoadsTheNextPageAndAsksAgainAfterAReload() throws Exception {
		// Shop 1 has more staff than fit on one page: the first page holds 10, and a footer click
		// loads the remaining 4.
		AppRunner.chooseShop(1);
		ActivityController<? extends Activity> controller = open(ManagerListActivity.class);
		ListView list = (ListView) controller.get().findViewById(R.id.clManagerList);
		assertTrue(filled(list, 10));
		// The footer is the adapter's last item, outside the data rows that filled counts.
		TextView footer = (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.performClick();
		assertTrue(filled(list, 14));
		assertEquals("褚四", text(list, 13, R.id.tvName));
		// Once the last page has loaded, a click changes the footer text instead of loading.
		footer.performClick();
		assertEquals("没有更多了", footer.getText().toString());
		// Pausing and resuming reloads only the first page and resets the footer, so a later click
		// loads page two again.
		controller.pause().resume();
		assertTrue(filled(list, 10));
		assertEquals("加载更多", footer.getText().toString());
		footer.performClick();
		assertTrue(filled(list, 14));
	}

	@Test
	public void addManagerSavesAKnownMobileAndShowsWhyAnUnknownOneFails() throws Exception {
		Activity add = open(AddManagerActivity.class).get();
		((EditText) add.findViewById(R.id.etAccount)).setText("13000000000");
		// An unregistered mobile number fails with a toast, and the screen stays open for another
		// try.
		add.findViewById(R.id.btnAddManager).performClick();
		assertTrue(AppRunner.waitUntil(() -> "该手机号还未注册".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(add.isFinishing());
		((EditText) add.findViewById(R.id.etAccount)).setText("13900000000");
		// With these choices, the saved staff member is listed third, with the customer-service
		// role and SMS only.
		add.findViewById(R.id.llmanager).performClick();
		add.findViewById(R.id.llservice).performClick();
		add.findViewById(R.id.checkbox1).performClick();
		add.findViewById(R.id.btnAddManager).performClick();
		// On success the screen finishes itself, and then the success toast is checked.
		assertTrue(AppRunner.waitUntil(add::isFinishing));
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) open(ManagerListActivity.class).get().findViewById(R.id.clManagerList);
		assertTrue(filled(list, 3));
		assertEquals("张三", text(list, 2, R.id.tvName));
		assertEquals("客服", text(list, 2, R.id.tvAuthority));
		assertEquals("(短信)", text(list, 2, R.id.tvPush));
	}

	/** A geocoder that places every position in Changsha, Hunan, but names none on the equator. */
	@Implements(Geocoder.class)
	public static class ChangshaGeocoder {
		/**
		 * Any non-zero latitude gets a province and a city. Latitude 0 yields an address with
		 * neither, to stand for a position that cannot be named.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.CHINA);
			if (latitude != 0) {
				address.setAdminArea("湖南省");
				address.setLocality("长沙市");
			}
			return Collections.singletonList(address);
		}
	}

	@Test
	@Config(shadows = ChangshaGeocoder.class)
	public void shopSearchFillsCitiesByProvinceAndSearchesByCityNameOrPosition() throws Exception {
		// Grants fine location and gives the network provider a last known position near Changsha.
		// The screen is expected to turn it into the province and city spinner choices through the
		// shadowed geocoder.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager manager = (LocationManager) AppRunner.context().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(28.23);
		here.setLongitude(112.94);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		ActivityController<? extends Activity> controller = open(SearchShopActivity.class);
		Activity search = controller.get();
		Spinner city = (Spinner) search.findViewById(R.id.city);
		assertTrue(AppRunner.waitUntil(() -> city.getSelectedItem() != null && city.getSelectedItem().equals("长沙")));
		assertEquals("湖南", ((Spinner) search.findViewById(R.id.province)).getSelectedItem());
		// The nearby search is sent with iscity false and the city currently selected.
		search.findViewById(R.id.btnShopNearby).performClick();
		Intent nearby = AppRunner.started(search);
		assertFalse(nearby.getBooleanExtra("iscity", true));
		assertEquals("长沙", nearby.getStringExtra("city"));
		// A fix at 0,0 has no named city. After the looper runs, the spinners must still respond
		// to the province change below.
		shadowOf(manager).simulateLocation(new Location(LocationManager.NETWORK_PROVIDER));
		shadowOf(Looper.getMainLooper()).idle();
		((Spinner) search.findViewById(R.id.province)).setSelection(4);
		// Choosing province index 4 refills the city spinner, which is expected to begin with 石家庄.
		assertTrue(AppRunner.waitUntil(() -> city.getAdapter().getItem(0).equals("石家庄")));
		((EditText) search.findViewById(R.id.etShopname)).setText("超市");
		// A search by name goes to ShopClaimActivity with iscity true, the selected city and the
		// typed name.
		search.findViewById(R.id.btnSearch).performClick();
		Intent byName = AppRunner.started(search);
		assertEquals(ShopClaimActivity.class.getName(), byName.getComponent().getClassName());
		assertTrue(byName.getBooleanExtra("iscity", false));
		assertEquals("石家庄", byName.getStringExtra("city"));
		assertEquals("超市", byName.getStringExtra("name"));
		// Destroying the screen must remove every location listener it registered.
		controller.destroy();
		assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void claimListPagesShowsClaimStatesAndOpensTheirScreens() throws Exception {
		Intent intent = new Intent(AppRunner.context(), ShopClaimActivity.class);
		intent.putExtra("iscity", false);
		intent.putExtra("city", "长沙");
		ShopClaimActivity claims = (ShopClaimActivity) AppRunner.open(intent).get();
		ListView list = (ListView) claims.findViewById(R.id.clShop);
		// The first page holds 10 shops and the second 5. A third load is given time to add rows
		// and must add none, so the list stays at 15.
		assertTrue(filled(list, 10));
		claims.onLoadMore();
		assertTrue(filled(list, 15));
		claims.onLoadMore();
		AppRunner.waitUntil(() -> rows(list).getCount() > 15);
		assertEquals(15, rows(list).getCount());
		// Each claim button label follows its shop's state: claimed, unclaimed or under review.
		assertEquals("已认领", text(list, 0, R.id.btnClaim));
		assertEquals("湘江超市", text(list, 3, R.id.tvName));
		assertEquals("认领", text(list, 3, R.id.btnClaim));
		assertEquals("审核中", text(list, 4, R.id.btnClaim));
		// A shop under review opens VerifyProgress with its id, 15. An unclaimed shop opens
		// ClaimVerifyActivity with its name.
		rows(list).getView(4, null, list).findViewById(R.id.btnClaim).performClick();
		Intent progress = AppRunner.started(claims);
		assertEquals(VerifyProgress.class.getName(), progress.getComponent().getClassName());
		assertEquals("15", progress.getStringExtra("shopid"));
		rows(list).getView(3, null, list).findViewById(R.id.btnClaim).performClick();
		Intent verify = AppRunner.started(claims);
		assertEquals(ClaimVerifyActivity.class.getName(), verify.getComponent().getClassName());
		assertEquals("湘江超市", verify.getStringExtra("shopname"));
	}

	@Test
	public void searchFindingNothingOffersToCreateAShop() throws Exception {
		// A name search with no results shows a dialog. Answering with the negative button
		// finishes this screen and starts CreateShopActivity.
		Intent intent = new Intent(AppRunner.context(), ShopClaimActivity.class);
		intent.putExtra("city", "长沙");
		intent.putExtra("name", "不存在的店");
		Activity claims = AppRunner.open(intent).get();
		assertTrue(AppRunner.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		answerDialog(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(claims.isFinishing());
		assertEquals(CreateShopActivity.class.getName(), AppRunner.started(claims).getComponent().getClassName());
	}

	@Test
	public void reviewProgressShowsThreeStepsWhileWaitingAndFourWithTheResult() throws Exception {
		// Shop 15 is still waiting, so it shows three steps. Shops 16 and 17 add a fourth step
		// with the result, passed or failed. Shop 18 shows three steps.
		ListView waiting = (ListView) open(VerifyProgress.class, "shopid", "15").get().findViewById(R.id.lvSteps);
		assertTrue(filled(waiting, 3));
		assertEquals("后台审核资料", text(waiting, 2, R.id.tvStepName));
		assertEquals("2026-12-01 09:00:00", text(waiting, 2, R.id.tvStepTime));
		ListView passed = (ListView) open(VerifyProgress.class, "shopid", "16").get().findViewById(R.id.lvSteps);
		assertTrue(filled(passed, 4));
		assertEquals("后台审核通过", text(passed, 3, R.id.tvStepName));
		assertEquals("2026-11-22 15:30:00", text(passed, 3, R.id.tvStepTime));
		ListView failed = (ListView) open(VerifyProgress.class, "shopid", "17").get().findViewById(R.id.lvSteps);
		assertTrue(filled(failed, 4));
		assertEquals("后台审核未通过", text(failed, 3, R.id.tvStepName));
		assertTrue(filled((ListView) open(VerifyProgress.class, "shopid", "18").get().findViewById(R.id.lvSteps), 3));
	}

	@Test
	public void areasListPageSearchChangeCityAndApply() throws Exception {
		ActivityController<? extends Activity> controller = open(LocationAddActivity.class);
		LocationAddActivity areas = (LocationAddActivity) controller.get();
		// The area screen starts with the nationwide label and a first page of 10 areas.
		assertEquals("全国", ((TextView) areas.findViewById(R.id.btncity)).getText().toString());
		ListView list = (ListView) areas.findViewById(R.id.XlvLocation);
		assertTrue(filled(list, 10));
		assertEquals(View.GONE, areas.findViewById(R.id.tvNoData).getVisibility());
		// The second page adds 4. Rows 1 to 3 show the joined, under-review and rejoin labels,
		// which come from each area's join state.
		areas.onLoadMore();
		assertTrue(filled(list, 14));
		assertEquals("已加入", text(list, 1, R.id.btnApplyJoin));
		assertEquals("审核中", text(list, 2, R.id.btnApplyJoin));
		assertEquals("重新加入", text(list, 3, R.id.btnApplyJoin));
		assertEquals("银湾物业", text(list, 0, R.id.tvCompanyName));
		// Each text change starts a search. The list must end up with the single match for the
		// last text, not the results for the earlier 湖.
		EditText search = (EditText) areas.findViewById(R.id.etSearchtwo);
		search.setText("湖");
		search.setText("梅溪");
		assertTrue(filled(list, 1));
		assertEquals("梅溪湖壹号", text(list, 0, R.id.tvLocationName));
		// Clearing the search reloads the unfiltered first page, and paging works again from
		// there.
		areas.findViewById(R.id.btnDeleteSearch).performClick();
		assertTrue(filled(list, 10));
		areas.onLoadMore();
		assertTrue(filled(list, 14));
		// The city picker is opened from the intent the area screen started. Picking row 0 sets
		// RESULT_OK, which is then delivered back to the area screen by hand.
		areas.findViewById(R.id.llgocity).performClick();
		Intent change = AppRunner.started(areas);
		Activity cities = AppRunner.open(change).get();
		assertTrue(cities instanceof CityChangeActivity);
		((ListView) cities.findViewById(R.id.lvSvCityList)).performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
		shadowOf(areas).receiveResult(change, Activity.RESULT_OK, null);
		// After the resume, the new city 北京 shows and its area list reloads to two rows.
		controller.pause().resume();
		assertEquals("北京", ((TextView) areas.findViewById(R.id.btncity)).getText().toString());
		assertTrue(AppRunner.waitUntil(() -> rows(list).getCount() == 2 && text(list, 0, R.id.tvLocationName).equals("望京花园")));
		assertEquals("申请加入", text(list, 0, R.id.btnApplyJoin));
		View apply = rows(list).getView(0, null, list).findViewById(R.id.btnApplyJoin);
		// Two quick taps on apply: the first is accepted, the second gets the already-applied
		// toast. Both toasts must have appeared, and the row then shows under review.
		apply.performClick();
		apply.performClick();
		assertTrue(AppRunner.waitUntil(() -> "已申请过该小区，请勿重复申请".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("审核中", text(list, 0, R.id.btnApplyJoin));
		assertTrue(ShadowToast.showedToast("申请成功，请等待审核"));
	}
}
