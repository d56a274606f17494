/*
 * Exercises the launcher home screen in three states: logged out, logged in without a shop, and
 * logged in with a shop chosen. The login and shop screens write the user, shop and tokens through
 * SharedPrefUtil, and home reads them when it resumes, which is why tests pause and resume the
 * home controller after changing that state. The server store is reset once for the class and
 * again inside the expired-token test, which then leaves the stored login unknown to the server.
 * Module positions in the grid follow the title order the first test checks, and the later tests
 * click by those positions.
 */
package com.renlera.yinwan.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.renlera.yinwan.shop.adapter.HomeListAdapter;
import com.renlera.yinwan.shop.base.Constants;
import com.renlera.yinwan.shop.bean.HomeViewBean;
import com.renlera.yinwan.shop.ui.AccountListActivity;
import com.renlera.yinwan.shop.ui.CenterofAccountActivity;
import com.renlera.yinwan.shop.ui.CouponsManageActivity;
import com.renlera.yinwan.shop.ui.DayListActivity;
import com.renlera.yinwan.shop.ui.HomeMainActivity;
import com.renlera.yinwan.shop.ui.LoginActivity;
import com.renlera.yinwan.shop.ui.RegistActivity;
import com.renlera.yinwan.shop.ui.SelectShopActivity;
import com.renlera.yinwan.shop.ui.customer.OwnerListActivity;
import com.renlera.yinwan.shop.ui.message.MessageCenterActivity;
import com.renlera.yinwan.shop.ui.more.HomeMoreActivity;
import com.renlera.yinwan.shop.ui.order.HomeOrderManageActivity;
import com.renlera.yinwan.shop.ui.product.HomeProductManageActivity;
import com.renlera.yinwan.shop.ui.promotion.PromotionManageActivity;
import com.renlera.yinwan.shop.ui.shop.ShopDetailActivity;
import com.renlera.yinwan.shop.ui.shop.ShopInfomationActivity;
import com.renlera.yinwan.shop.util.SharedPrefUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeMainActivityTest {

	/**
	 * Starts or resets the shared server once for this class.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		AppRunner.startServer();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The grid's adapter is set asynchronously, so the helper waits until it exists and holds all
	 * eight modules.
	 */
	private static GridView filledGrid(Activity home) throws InterruptedException {
		GridView grid = (GridView) home.findViewById(R.id.gvHomeList);
		assertTrue(AppRunner.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 8));
		return grid;
	}

	/** The screen the view's click opens. */
	private static String opens(Activity home, int id) {
		home.findViewById(id).performClick();
		return AppRunner.started(home).getComponent().getClassName();
	}

	@Test
	public void launcherShowsTheModuleGridAndTheLoggedOutState() throws Exception {
		Activity home = AppRunner.launch().get();
		assertTrue(home instanceof HomeMainActivity);
		filledGrid(home);
		List<String> titles = new ArrayList<String>();
		// The titles come from the adapter's static data, fixing the positions that later grid
		// clicks rely on.
		for (HomeViewBean bean : HomeListAdapter.getData()) {
			titles.add(bean.getTitle());
		}
		assertEquals("[订单管理, 消息中心, 商品管理, 促销管理, 代金券管理, 客户管理, 店铺管理, 更多设置]",
				titles.toString());
		assertEquals("未登录", text(home, R.id.tvname));
		assertEquals(View.VISIBLE, home.findViewById(R.id.lltopno).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.lltop).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.btlogin).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.btregist).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.btnRight1).getVisibility());
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPasswordThenStoresTheUser() throws Exception {
		ActivityController<? extends Activity> controller = AppRunner.launch();
		Activity home = controller.get();
		// The login button opens LoginActivity, and the next clicks on it try each kind of bad
		// input in turn.
		home.findViewById(R.id.btlogin).performClick();
		Activity login = AppRunner.open(AppRunner.started(home)).get();
		assertTrue(login instanceof LoginActivity);
		login.findViewById(R.id.btnLogin).performClick();
		// Empty fields are refused before any request, so these toasts are read without waiting.
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.etUserName)).setText("shopowner");
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.etPassword)).setText("wrong");
		login.findViewById(R.id.btnLogin).performClick();
		// A wrong password is rejected by the server, so its toast is awaited and the screen must
		// stay open.
		assertTrue(AppRunner.waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(login.isFinishing());
		((EditText) login.findViewById(R.id.etPassword)).setText("123456");
		login.findViewById(R.id.btnLogin).performClick();
		assertTrue(AppRunner.waitUntil(login::isFinishing));
		Context context = AppRunner.context();
		// A successful login stores the user, the account name and the password, and closes the
		// screen.
		assertTrue(SharedPrefUtil.checkLogin(context));
		assertEquals("1", SharedPrefUtil.getUserBean(context).getId());
		assertEquals("shopowner", SharedPrefUtil.getzhanghao(context));
		assertEquals("123456", SharedPrefUtil.getpasswd(context));
		// Home reads the login state on resume, so pausing and resuming makes it show the
		// logged-in header.
		controller.pause().resume();
		assertEquals(View.VISIBLE, home.findViewById(R.id.btnRight1).getVisibility());
		assertEquals("我的店铺", text(home, R.id.btnRight1));
		assertEquals("请选择店铺", text(home, R.id.tvname));
		assertEquals(View.GONE, home.findViewById(R.id.lltopno).getVisibility());
	}

	@Test
	public void chosenShopShowsItsKindAndFigures() throws Exception {
		AppRunner.login("shopowner", "123456");
		ActivityController<? extends Activity> controller = AppRunner.launch();
		Activity home = controller.get();
		assertEquals(SelectShopActivity.class.getName(), opens(home, R.id.btnRight1));
		AppRunner.chooseShop(0);
		// Choosing the first shop stores shop 11 as the current shop.
		assertEquals("11", SharedPrefUtil.getShopBean(AppRunner.context()).getId());
		controller.pause().resume();
		assertEquals("银湾便利店", text(home, R.id.tvname));
		// The shop's figures come from a background request after resume, so they are awaited; the
		// other two arrive with the same response.
		assertTrue(AppRunner.waitUntil(() -> text(home, R.id.tvyingye).equals("56.79元")
				&& text(home, R.id.tvid).equals("会员店铺")));
		assertEquals("1234.50元", text(home, R.id.tvzhanghu));
		assertEquals("100.00元", text(home, R.id.tvdongjie));
	}

	/**
	 * A module click leads first to login when logged out, then to the shop choice when no shop is
	 * chosen, and only then to the module's own screen.
	 */
	@Test
	public void moduleOpensLoginThenShopChoiceThenItsScreen() throws Exception {
		ActivityController<? extends Activity> controller = AppRunner.launch();
		Activity home = controller.get();
		GridView grid = filledGrid(home);
		grid.performItemClick(null, 0, 0);
		assertEquals(LoginActivity.class.getName(), AppRunner.started(home).getComponent().getClassName());
		AppRunner.login("shopowner", "123456");
		grid.performItemClick(null, 0, 0);
		assertEquals(SelectShopActivity.class.getName(), AppRunner.started(home).getComponent().getClassName());
		// Any shop works here; only the target screens are checked.
		AppRunner.chooseShop(1);
		controller.pause().resume();
		Class<?>[] screens = {HomeOrderManageActivity.class, MessageCenterActivity.class,
				HomeProductManageActivity.class, PromotionManageActivity.class, CouponsManageActivity.class,
				OwnerListActivity.class, ShopDetailActivity.class, HomeMoreActivity.class};
		// Position i of the grid matches the i-th title checked in the first test.
		for (int i = 0; i < screens.length; i++) {
			grid.performItemClick(null, i, i);
			assertEquals(screens[i].getName(), AppRunner.started(home).getComponent().getClassName());
		}
	}

	/**
	 * The same header views and figure views open different screens in each of the three states.
	 */
	@Test
	public void headerAndFiguresOpenTheirScreensPerState() throws Exception {
		ActivityController<? extends Activity> controller = AppRunner.launch();
		Activity home = controller.get();
		assertEquals(LoginActivity.class.getName(), opens(home, R.id.ivhead));
		assertEquals(SelectShopActivity.class.getName(), opens(home, R.id.llzhanghu));
		assertEquals(LoginActivity.class.getName(), opens(home, R.id.lldongjie));
		assertEquals(LoginActivity.class.getName(), opens(home, R.id.lldaylist));
		assertEquals(RegistActivity.class.getName(), opens(home, R.id.btregist));
		AppRunner.login("shopowner", "123456");
		assertEquals(SelectShopActivity.class.getName(), opens(home, R.id.ivhead));
		assertEquals(SelectShopActivity.class.getName(), opens(home, R.id.lldongjie));
		assertEquals(SelectShopActivity.class.getName(), opens(home, R.id.lldaylist));
		// With no shop chosen, the day list click both opens the shop choice and shows this toast.
		assertEquals("请选择您要操作的店铺", ShadowToast.getTextOfLatestToast());
		AppRunner.chooseShop(0);
		controller.pause().resume();
		// The figures are awaited so that the day list intent below carries the loaded revenue
		// text.
		assertTrue(AppRunner.waitUntil(() -> text(home, R.id.tvyingye).equals("56.79元")));
		assertEquals(ShopInfomationActivity.class.getName(), opens(home, R.id.ivhead));
		assertEquals(CenterofAccountActivity.class.getName(), opens(home, R.id.llzhanghu));
		assertEquals(AccountListActivity.class.getName(), opens(home, R.id.lldongjie));
		assertEquals(AccountListActivity.class.getName(), opens(home, R.id.tvdongjie));
		home.findViewById(R.id.lldaylist).performClick();
		Intent daylist = AppRunner.started(home);
		assertEquals(DayListActivity.class.getName(), daylist.getComponent().getClassName());
		// The revenue text is passed on exactly as home shows it, unit included.
		assertEquals("56.79元", daylist.getStringExtra("yingye"));
		home.findViewById(R.id.btnRight1).performClick();
		// The shop button sends init set to "0" to the shop choice screen.
		assertEquals("0", AppRunner.started(home).getStringExtra("init"));
	}

	/**
	 * Resetting the store after login leaves the saved token unknown to the server, so home's
	 * first request is refused and it opens login; the wait covers that request.
	 */
	@Test
	public void expiredTokenOpensLogin() throws Exception {
		AppRunner.login("shopowner", "123456");
		AppRunner.chooseShop(0);
		AppRunner.startServer();
		Activity home = AppRunner.launch().get();
		assertTrue(AppRunner.waitUntil(() -> {
			Intent next = AppRunner.started(home);
			return next != null && next.getComponent().getClassName().equals(LoginActivity.class.getName());
		}));
	}

	/**
	 * Launching registers for push: the device token is stored during launch, and a new login then
	 * replaces the session token.
	 */
	@Test
	public void pushRegistrationStoresTheDeviceTokenAndLogsInAgain() throws Exception {
		AppRunner.login("shopowner", "123456");
		Context context = AppRunner.context();
		String firstToken = SharedPrefUtil.getToken(context);
		assertEquals("", SharedPrefUtil.getdeviceToken(context));
		AppRunner.launch();
		assertFalse(SharedPrefUtil.getdeviceToken(context).isEmpty());
		assertTrue(AppRunner.waitUntil(() -> !SharedPrefUtil.getToken(context).equals(firstToken)));
		assertNotEquals("", SharedPrefUtil.getToken(context));
	}

	/**
	 * The first back press is consumed with a toast and does not finish the activity.
	 */
	@Test
	public void firstBackAsksForASecond() throws Exception {
		Activity home = AppRunner.launch().get();
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
	}

	/**
	 * The version is set to 0 first, so the wait can only pass once this launch's update check has
	 * written 3.
	 */
	@Test
	public void startStoresTheUpdateVersionAndTheLocation() throws Exception {
		Constants.version = 0;
		// With the permission granted and a last known GPS fix, launch stores the latitude and
		// longitude as strings before it returns.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager manager = (LocationManager) AppRunner.context().getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(28.2);
		location.setLongitude(112.9);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		AppRunner.launch();
		assertEquals("28.2", SharedPrefUtil.getLat(AppRunner.context()));
		assertEquals("112.9", SharedPrefUtil.getLng(AppRunner.context()));
		assertTrue(AppRunner.waitUntil(() -> Constants.version == 3));
	}
}
