/*
 * Collects a user name and hands it to the QR screen. The entered text is trimmed. A blank value
 * only shows a toast, while a non-blank one starts EvviNorCodeActivity with it as "UserName" and
 * forwards the incoming "ShareContent". The form then finishes, so back does not return to it. The
 * left button just closes the screen.
 */
package com.evvinor.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renlera.yinwan.shop.util.StringUtil;

public class EvviNorLoginActivity extends Activity {

	private Button btnEnter, btnLeft;
	private EditText username;
	private String ShareContent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("renlera_login_layout", "layout", getPackageName()));
		// Kept only to forward to the QR screen; it is null when the caller supplied none.
		ShareContent = getIntent().getStringExtra("ShareContent");
		username = (EditText) findViewById(getResources().getIdentifier("renlera_etEmail", "id", getPackageName()));
		btnEnter = (Button) findViewById(getResources().getIdentifier("renlera_btnEnter", "id", getPackageName()));
		btnEnter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming first means input made only of spaces counts as blank.
				String strUsername = username.getText().toString().trim();
				if (StringUtil.isBlank(strUsername)) {
					Toast.makeText(EvviNorLoginActivity.this, "请输入用户名", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(EvviNorLoginActivity.this ,EvviNorCodeActivity.class);
					intent.putExtra("UserName", strUsername);
					intent.putExtra("ShareContent", ShareContent);
					startActivity(intent);
					// Finishing here removes the form from the back stack once the QR screen is
					// started.
					finish();
				}
			}
		});
		btnLeft = (Button) findViewById(getResources().getIdentifier("renlera_btnLeft", "id", getPackageName()));
		btnLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});
	}

}
