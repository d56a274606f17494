/*
 * Drives the referral SDK the way a host app would. Each test launches the app, builds an
 * EvviNorManagerAgent on its launcher activity and calls Prepare, then starts an SDK screen
 * through the agent or an explicit intent and reads that screen's views by resource name. Screens
 * that the host or an SDK screen starts are fetched with AppRunner.started and opened with
 * AppRunner.open. Anything loaded from the server is awaited with AppRunner.waitUntil instead of
 * being asserted at once. SharedPref holds the state the SDK screens share, so several tests set
 * or clear the stored user name or user record to choose which branch a screen takes.
 */
package com.renlera.yinwan.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvinor.sdk.activity.EvviNorActivateAgent;
import com.evvinor.sdk.activity.EvviNorCodeActivity;
import com.evvinor.sdk.activity.EvviNorLoginActivity;
import com.evvinor.sdk.activity.EvviNorManagerAgent;
import com.evvinor.sdk.activity.EvviNorQrCodeActivity;
import com.evvinor.sdk.activity.EvviNorRecordActivity;
import com.evvinor.sdk.service.EvviNorService;
import com.evvinor.sdk.util.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The referral SDK, started through its agent with the app as its host.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferralSdkTest {
	/**
	 * Start of the QR image address that the code screen stores as the ImageView's tag. showsQrFor
	 * appends the referral link built from the payload and then LOGO, so a wrong payload shows up
	 * as a tag mismatch.
	 */
	private static final String QR = "http://qr.liantu.com/api.php?bg=ffffff&fg=000000&gc=0000000&el=l&w=200&m=10&text=";
	/**
	 * Logo parameter for app key 10001, the key that Prepare stores. showsQrFor always ends the
	 * expected tag with it.
	 */
	private static final String LOGO = "&logo=http://img.sdkhost.example/app/10001.png";
	/**
	 * The app's launcher activity, which acts as the SDK's host. AppRunner.started(host) reads
	 * what it launched.
	 */
	private Activity host;
	private EvviNorManagerAgent agent;

	/**
	 * Runs before each test, so every test starts with the server up, a fresh host and an agent
	 * whose Prepare has already run.
	 */
	@Before
	public void hostPreparesTheAgent() throws Exception {
		AppRunner.startServer();
		host = AppRunner.launch().get();
		agent = new EvviNorManagerAgent(host);
		agent.setShareContent("快来下载银湾");
		agent.Prepare();
	}

	/**
	 * Resolves the view id by name at run time in the screen's package, because the SDK's views
	 * are referred to by strings here rather than by R constants. getIdentifier gives 0 for a name
	 * it does not know.
	 */
	private static View view(Activity screen, String name) {
		return screen.findViewById(screen.getResources().getIdentifier(name, "id", screen.getPackageName()));
	}

	private static String text(Activity screen, String name) {
		return ((TextView) view(screen, name)).getText().toString();
	}

	/** The SDK screen that the host started last. */
	private Activity startedByHost() throws Exception {
		return AppRunner.open(AppRunner.started(host)).get();
	}

	/** Waits until the code screen shows the QR image of the payload. */
	private static void showsQrFor(Activity code, String payload) throws InterruptedException {
		// The tag is compared as well as the drawable, so an image left over from another payload
		// does not pass. Both must hold before waitUntil reports true.
		ImageView photo = (ImageView) view(code, "renlera_QRcodePhoto");
		assertTrue(AppRunner.waitUntil(() -> (QR + "http://app.referral.example/" + payload + LOGO).equals(photo.getTag())
				&& photo.getDrawable() != null));
	}

	@Test
	public void prepareStoresTheKeyAndSecretFromTheManifest() {
		// Prepare, run during setup, is expected to have copied the key 10001 and the secret into
		// SharedPref.
		assertEquals(10001, SharedPref.getAppKey(host));
		assertEquals("renlera-demo-secret", SharedPref.getAppSecret(host));
	}

	@Test
	public void nameEntryRefusesAnEmptyNameThenOpensTheCodeScreen() throws Exception {
		agent.StartLoginActivity();
		Activity login = startedByHost();
		assertTrue(login instanceof EvviNorLoginActivity);
		// Clicking while the name field is still empty must only show a toast and start nothing.
		view(login, "renlera_btnEnter").performClick();
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		((EditText) view(login, "renlera_etEmail")).setText(" promoter ");
		// The name was typed with spaces around it. The started intent must carry it trimmed,
		// together with the share text from setShareContent, and the login screen must finish
		// itself.
		view(login, "renlera_btnEnter").performClick();
		Intent code = AppRunner.started(login);
		assertEquals(EvviNorCodeActivity.class.getName(), code.getComponent().getClassName());
		assertEquals("promoter", code.getStringExtra("UserName"));
		assertEquals("快来下载银湾", code.getStringExtra("ShareContent"));
		assertTrue(login.isFinishing());
	}

	@Test
	public void loggedInCodeScreenRegistersAndShowsTheQrWithTheChannelCode() throws Exception {
		// Starting with a name registers it. The expected payload 5-10001-ab begins with the id 5
		// that is also stored in SharedPref, followed by app key 10001.
		agent.StartQrcodeActivity("promoter");
		Activity code = startedByHost();
		showsQrFor(code, "5-10001-ab");
		assertEquals("5", SharedPref.getId(host));
		// A logged-in code screen shows the records button and hides the login button. Clicking
		// records must start EvviNorRecordActivity.
		assertEquals(View.VISIBLE, view(code, "renlera_btnCheckRecord").getVisibility());
		assertEquals(View.GONE, view(code, "renlera_btnCheckLogin").getVisibility());
		view(code, "renlera_btnCheckRecord").performClick();
		assertEquals(EvviNorRecordActivity.class.getName(), AppRunner.started(code).getComponent().getClassName());
		// A second name gets id 6, and its payload ends right after the app key.
		agent.StartQrcodeActivity("newbie");
		showsQrFor(startedByHost(), "6-10001");
		// After the stored user is cleared, starting with no name must show the login label.
		SharedPref.clearUserBean(host);
		agent.StartQrcodeActivity();
		assertEquals("点击登录", text(startedByHost(), "renlera_btnCheckLogin"));
	}

	@Test
	public void loggedOutCodeScreenOffersLoginAndShowsTheQrForIdZero() throws Exception {
		// With no stored user the screen uses id 0, which gives payload 0-10001, and it offers
		// login instead of records.
		agent.StartQrcodeActivity();
		Activity code = startedByHost();
		assertEquals("点击登录", text(code, "renlera_btnCheckLogin"));
		assertEquals(View.GONE, view(code, "renlera_btnCheckRecord").getVisibility());
		showsQrFor(code, "0-10001");
		// The share button must open a chooser whose wrapped intent carries the share text as
		// EXTRA_TEXT.
		view(code, "renlera_btnSysExpand").performClick();
		Intent chooser = AppRunner.started(code);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("快来下载银湾", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		view(code, "renlera_btnCheckLogin").performClick();
		assertEquals(EvviNorLoginActivity.class.getName(), AppRunner.started(code).getComponent().getClassName());
	}

	@Test
	public void loginFromEitherLoggedOutCodeScreenHandsOnTheShareText() throws Exception {
		// Both code screens are opened directly with only ShareContent, so neither has a user. The
		// login screen that each one starts must pass the share text on.
		for (Class<?> screen : new Class<?>[] {EvviNorCodeActivity.class, EvviNorQrCodeActivity.class}) {
			Intent intent = new Intent(host, screen);
			intent.putExtra("ShareContent", "快来下载银湾");
			Activity code = AppRunner.open(intent).get();
			view(code, "renlera_btnCheckLogin").performClick();
			assertEquals("快来下载银湾", AppRunner.started(code).getStringExtra("ShareContent"));
		}
	}

	@Test
	public void otherQrScreenStoresTheNameRegistersOnceAndShowsItsQr() throws Exception {
		// This screen takes the name from the Email extra and stores it at once. Its QR text uses
		// a different link form, the name followed by a number, so only that part of the tag is
		// checked.
		Intent intent = new Intent(host, EvviNorQrCodeActivity.class);
		intent.putExtra("Email", "brandnew");
		Activity qr = AppRunner.open(intent).get();
		assertEquals("brandnew", SharedPref.getuserName(host));
		assertTrue(AppRunner.waitUntil(() -> !SharedPref.getIsRegister(host)));
		ImageView photo = (ImageView) view(qr, "renlera_QRcodePhoto");
		assertTrue(AppRunner.waitUntil(() -> photo.getDrawable() != null));
		assertTrue(((String) photo.getTag()).contains("text=http://app.promo.example/brandnew-10000&"));
	}

	@Test
	public void recordsShowTotalsAndPagesOfClicks() throws Exception {
		// The records screen reads the user from SharedPref, so the name is set before the screen
		// opens.
		SharedPref.setuserName(host, "promoter");
		EvviNorRecordActivity records = (EvviNorRecordActivity) AppRunner.open(new Intent(host, EvviNorRecordActivity.class)).get();
		// The summary arrives from the server. Once the use count reads 4, the click count of 14
		// and the commission of 6.00 are checked without further waiting.
		assertTrue(AppRunner.waitUntil(() -> text(records, "renlera_tvUseCount").equals("4次")));
		assertEquals("14次", text(records, "renlera_tvClickCount"));
		assertEquals("6.00元", text(records, "renlera_tvCommission"));
		ListView list = (ListView) view(records, "renlera_lvRecord");
		// Ten records from the first page plus one extra adapter item, hence 10 + 1.
		assertTrue(AppRunner.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10 + 1));
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("MI 4LTE ", ((TextView) first.findViewById(view(records, "renlera_mobileName").getId())).getText().toString());
		assertEquals("2026-12-01 13:00:00", text(first, records, "renlera_useTime"));
		// Row 0 has an activation time. Row 1 has none, so it shows the not-activated label in the
		// time field.
		assertEquals("未激活", text(list.getAdapter().getView(1, null, list), records, "renlera_useTime"));
		// Reports first visible item 1, ten items visible and eleven in total, which puts the last
		// item in view. Going idle then asks for the next page.
		records.onScroll(list, 1, 10, 11);
		records.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Idling the main looper must return within half a second, so any pause before the next
		// page loads must not run on the main thread.
		long start = System.nanoTime();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("the load-more pause blocks the screen", System.nanoTime() - start < 500_000_000L);
		// The second page adds 4 records, giving 14 + 1. Row 0 is unchanged, so pages are
		// appended, and row 13 is the last new record.
		assertTrue(AppRunner.waitUntil(() -> list.getAdapter().getCount() == 14 + 1));
		assertEquals("MI 4LTE ", text(list.getAdapter().getView(0, null, list), records, "renlera_mobileName"));
		assertEquals("robolectric ", text(list.getAdapter().getView(13, null, list), records, "renlera_mobileName"));
		// A user with no records gets the empty message instead of rows.
		SharedPref.setuserName(host, "newbie");
		Activity none = AppRunner.open(new Intent(host, EvviNorRecordActivity.class)).get();
		assertTrue(AppRunner.waitUntil(() -> text(none, "renlera_tvLoadMsg").equals("暂时没有数据！")));
	}

	/**
	 * Row version of text: the id comes from the screen's resources, but the search runs inside
	 * the given row view.
	 */
	private static String text(View row, Activity screen, String name) {
		return ((TextView) row.findViewById(screen.getResources().getIdentifier(name, "id", screen.getPackageName())))
				.getText().toString();
	}

	@Test
	public void activationServiceReportsOnceAndTheSummaryRises() throws Exception {
		// Robolectric records started services without running them. The captured intent is
		// therefore used to build EvviNorService and call startCommand by hand, with flags 0 and
		// start id 1.
		agent.StartActivateService();
		Intent service = shadowOf(host).getNextStartedService();
		assertEquals(EvviNorService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(EvviNorService.class, service).create().startCommand(0, 1);
		assertTrue(AppRunner.waitUntil(() -> !SharedPref.getIsActivated(host)));
		// One activation raises the use count from 4 to 5 and the commission from 6.00 to 7.50,
		// which fits 1.50 per use (4 × 1.50 = 6.00, 5 × 1.50 = 7.50).
		new EvviNorActivateAgent(host).Activate();
		SharedPref.setuserName(host, "promoter");
		Activity records = AppRunner.open(new Intent(host, EvviNorRecordActivity.class)).get();
		assertTrue(AppRunner.waitUntil(() -> text(records, "renlera_tvUseCount").equals("5次")));
		assertNotNull(text(records, "renlera_tvCommission"));
		assertEquals("7.50元", text(records, "renlera_tvCommission"));
	}
}
