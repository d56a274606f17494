package com.renlera.yinwan.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Runs the app as Android would against the stand-in server: the launcher from the manifest,
 * the main looper idled while background loads finish.
 */
public class AppRunner {
	private static StandInServer server;

	/**
	 * Starts the stand-in server once for the JVM (a fresh store for each test class that asks).
	 */
	public static synchronized void startServer() throws Exception {
		if (server != null) {
			server.stop();
		}
		server = new StandInServer().start();
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * The launcher activity of the manifest, created, started and resumed.
	 */
	public static Activity launch() throws ClassNotFoundException {
		Intent intent = context().getPackageManager()
				.getLaunchIntentForPackage(context().getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class
				.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(launcher, intent).setup().get();
	}

	/**
	 * Idles the main looper until the condition holds, for ten seconds at most.
	 */
	public static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}
}
