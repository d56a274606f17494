/*
 * Shows the message center screen: after inflating its layout, it binds the title bar and two rows
 * and sends their clicks to one handler, which either closes the screen or opens the system
 * messages screen.
 */
package com.renlera.yinwan.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.UIBaseActivity;

/**
 * Function:消息中心
 */
public class HomeMessageCenterActivity extends UIBaseActivity implements
		View.OnClickListener {

	private LinearLayout llbarback, llsystem, llchat;
	private TextView tvbarleft;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_center_layout);
		// findView must run after setContentView, because each lookup in it searches the inflated
		// layout and would otherwise return null.
		findView();
	}

	@Override
	public void findView() {
		super.findView();
		llbarback = (LinearLayout) findViewById(R.id.llbarback);
		llbarback.setOnClickListener(this);
		tvbarleft = (TextView) findViewById(R.id.tvbarleft);
		tvbarleft.setText("消息中心");
		llsystem = (LinearLayout) findViewById(R.id.llsystem);
		llchat = (LinearLayout) findViewById(R.id.llchat);
		llsystem.setOnClickListener(this);
		llchat.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// intent is only created when the system row is tapped.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.llbarback:
			finish();
			break;
		case R.id.llsystem:
			intent = new Intent(HomeMessageCenterActivity.this,
					SystemMessageActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
