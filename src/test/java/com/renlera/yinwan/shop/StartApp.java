package com.renlera.yinwan.shop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (README): launches the manifest's launcher against the stand-in server, lets
 * its loads finish, prints the texts the home screen shows and writes its picture to
 * target/home.png. Run by the README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@BeforeClass
	public static void startServer() throws Exception {
		AppRunner.startServer();
	}

	@Test
	public void start() throws Exception {
		Activity home = AppRunner.launch().get();
		final GridView grid = (GridView) home.findViewById(R.id.gvHomeList);
		// The home grid shows 8 entries once loaded. The result is ignored, so a slow load still
		// yields a picture.
		AppRunner.waitUntil(() -> grid.getChildCount() == 8);
		show(home, "target/home.png");
	}

	/**
	 * Lets the screen's last loads land, prints the texts it shows and writes its picture.
	 */
	static void show(Activity activity, String picture) throws Exception {
		// The fixed pause gives loads that change no watched state time to land before drawing.
		Thread.sleep(1000);
		AppRunner.waitUntil(() -> true);
		View screen = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getName());
		printTexts(screen);
		// The bitmap takes the decor view's size. createBitmap throws IllegalArgumentException if
		// the view has not been laid out and has zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File file = new File(picture);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== picture: " + file.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// Hidden views are skipped with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped so only shown words are printed.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
