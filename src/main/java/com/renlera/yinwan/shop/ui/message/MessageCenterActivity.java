/*
 * Shows the message center menu, where the back bar closes the screen and the system-message row
 * opens MessageSystemActivity.
 */
package com.renlera.yinwan.shop.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.UIBaseActivity;

public class MessageCenterActivity extends UIBaseActivity implements
		View.OnClickListener {
	private LinearLayout llbarback;
	private TextView tvbarleft;
	private LinearLayout llsystem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_center_layout);
		// findView must run after setContentView because it looks up views in
		// message_center_layout.
		findView();
	}

	@Override
	public void findView() {
		super.findView();
		llbarback = (LinearLayout) findViewById(R.id.llbarback);
		llbarback.setOnClickListener(this);
		tvbarleft = (TextView) findViewById(R.id.tvbarleft);
		tvbarleft.setText("消息中心");
		llsystem=(LinearLayout) findViewById(R.id.llsystem);
		llsystem.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any other id reaching this switch is ignored.
		switch (v.getId()) {
		case R.id.llbarback:
			finish();
			break;
		case R.id.llsystem:
			Intent intent=new Intent(MessageCenterActivity.this,MessageSystemActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
