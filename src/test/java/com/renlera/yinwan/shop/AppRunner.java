package com.renlera.yinwan.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.renlera.yinwan.shop.ui.LoginActivity;
import com.renlera.yinwan.shop.ui.SelectShopActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Runs the app as Android would against the stand-in server: the launcher from the manifest,
 * the main looper idled while background loads finish.
 */
public class AppRunner {
	private static StandInServer server;

	/**
	 * Starts the stand-in server once for the JVM, and gives it a fresh store each later call
	 * (a restart would drop requests that earlier tests' screens still have under way).
	 */
	public static synchronized void startServer() throws Exception {
		// The first call starts the server; later calls in the same JVM only reset its store.
		if (server == null) {
			server = new StandInServer().start();
		} else {
			server.reset();
		}
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * The launcher activity of the manifest, created, started and resumed.
	 */
	public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
		Intent intent = context().getPackageManager()
				.getLaunchIntentForPackage(context().getPackageName());
		return open(intent);
	}

	/**
	 * Starts the activity that the intent names, as Android would.
	 */
	public static ActivityController<? extends Activity> open(Intent intent) throws ClassNotFoundException {
		embeddedActivitiesAsOnDevices();
		// The intent must name its component; an implicit intent has none and fails here.
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class
				.forName(intent.getComponent().getClassName());
		// setup() runs create, start, post-create, resume and makes the window visible, so the
		// views are laid out before the caller reads them.
		return Robolectric.buildActivity(type, intent).setup();
	}

	/**
	 * LocalActivityManager (the coupon tabs) asks Android 15's SDK-sandbox check, whose package
	 * manager call Robolectric does not serve; apps outside that sandbox never need it, so the
	 * check's feature flag is turned off here, as Robolectric's flag rule would.
	 */
	private static void embeddedActivitiesAsOnDevices() {
		// Field set by reflection because the flags class offers no setter; any reflective failure
		// stops the run, since every screen opens through here.
		try {
			java.lang.reflect.Field flags = com.android.sdksandbox.flags.Flags.class.getDeclaredField("FEATURE_FLAGS");
			flags.setAccessible(true);
			flags.set(null, new com.android.sdksandbox.flags.CustomFeatureFlags((name, value) -> false));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The activity that the given one started last, or null.
	 */
	public static Intent started(Activity from) {
		// This takes the intent off the shadow's queue, so a second call returns the next one
		// started, or null.
		return shadowOf(from).getNextStartedActivity();
	}

	/**
	 * Logs in through the app's login screen and waits until it closes.
	 */
	public static void login(String username, String password) throws Exception {
		Activity login = open(new Intent(context(), LoginActivity.class)).get();
		((EditText) login.findViewById(R.id.etUserName)).setText(username);
		((EditText) login.findViewById(R.id.etPassword)).setText(password);
		// The login request runs in the background; the screen finishes only once the server
		// accepts it.
		login.findViewById(R.id.btnLogin).performClick();
		waitUntil(login::isFinishing);
	}

	/**
	 * A fresh stand-in server, and the shop owner logged in with the first of his shops chosen.
	 */
	public static void ownerWithFirstShop() throws Exception {
		startServer();
		login("shopowner", "123456");
		chooseShop(0);
	}

	/**
	 * Chooses the shop at the position of the app's shop list.
	 */
	public static void chooseShop(int position) throws Exception {
		Activity select = open(new Intent(context(), SelectShopActivity.class)).get();
		ListView list = (ListView) select.findViewById(R.id.list);
		// The shop list gets its adapter only after its load returns, so clicking earlier would
		// find no rows.
		waitUntil(() -> list.getAdapter() != null);
		// The position doubles as the row id.
		list.performItemClick(null, position, position);
	}

	/**
	 * Runs the main looper (its clock too) until the condition holds, for ten seconds at most.
	 */
	public static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
		// 200 rounds of 50 ms give 10 s of looper time, plus about 10 s of real sleep for the
		// background threads to finish.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		}
		// The caller decides what a timeout means; most assert on it.
		return false;
	}
}
