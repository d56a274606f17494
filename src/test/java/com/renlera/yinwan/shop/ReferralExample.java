package com.renlera.yinwan.shop;

import android.app.Activity;
import android.widget.ImageView;

import com.evvinor.sdk.activity.EvviNorManagerAgent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's referral SDK example: a host app's part, from its launcher activity, against the
 * stand-in server. Opens the code screen for the name given as -Dname (default "promoter"),
 * prints its texts and writes its picture to target/referral.png. Run by the README's example
 * command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReferralExample {

	@BeforeClass
	public static void startServer() throws Exception {
		AppRunner.startServer();
	}

	@Test
	public void hostOpensTheReferralCode() throws Exception {
		Activity host = AppRunner.launch().get();

		EvviNorManagerAgent agent = new EvviNorManagerAgent(host);
		agent.setShareContent("快来下载银湾");
		agent.Prepare();
		// The name comes from -Dname so the README command can choose whose code to show. Without
		// the property the screen opens for "promoter".
		agent.StartQrcodeActivity(System.getProperty("name", "promoter"));

		Activity code = AppRunner.open(AppRunner.started(host)).get();
		ImageView qr = (ImageView) code.findViewById(code.getResources()
				.getIdentifier("renlera_QRcodePhoto", "id", code.getPackageName()));
		// The QR picture arrives after a load, so the view is polled for a drawable before the
		// picture is written. The wait's result is not checked, so the example still writes a
		// picture if it times out.
		AppRunner.waitUntil(() -> qr.getDrawable() != null);
		StartApp.show(code, "target/referral.png");
	}
}
