/*
 * Shows a coupon management menu whose three rows each open their own screen: the coupon list,
 * coupon sales and coupon analysis. The back bar closes this activity. onCreate sets the layout,
 * then initView stores the context, then findView wires the click listener on every row.
 */
package com.renlera.yinwan.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.UIBaseActivity;

public class CouponsManageTwoActivity extends UIBaseActivity implements
		View.OnClickListener {
	private LinearLayout btnLeft;
	private TextView tvbarleft;

	private LinearLayout llCouponList, llCouponSale, llCouponAnalysis;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_manager_two_layout);
		// findView must follow setContentView, since it looks its views up in that layout.
		initView();
		findView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void initView() {
		this.context = this;
	}

	@Override
	public void findView() {
		btnLeft = (LinearLayout) findViewById(R.id.btnLeft);
		btnLeft.setOnClickListener(this);
		tvbarleft = (TextView) findViewById(R.id.tvbarleft);
		tvbarleft.setText("代金券管理");

		llCouponList = (LinearLayout) findViewById(R.id.llCouponList);
		llCouponSale = (LinearLayout) findViewById(R.id.llCouponSale);
		llCouponAnalysis = (LinearLayout) findViewById(R.id.llCouponAnalysis);
		llCouponList.setOnClickListener(this);
		llCouponSale.setOnClickListener(this);
		llCouponAnalysis.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Opens the same list activity that CouponsManageActivity embeds as page "A", here as a
		// standalone screen.
		case R.id.llCouponList:
			intent = new Intent(CouponsManageTwoActivity.this,
					CouponsListOneActivity.class);
			startActivity(intent);
			break;
		case R.id.llCouponSale:
			Intent saleIntent = new Intent(CouponsManageTwoActivity.this,
					CouponsSaleActivity.class);
			startActivity(saleIntent);
			break;
		case R.id.llCouponAnalysis:
			Intent analysisIntent = new Intent(CouponsManageTwoActivity.this,
					CouponsAnalysisActivity.class);
			startActivity(analysisIntent);
			break;

		case R.id.btnLeft:
			finish();
			break;
		}
	}

}
