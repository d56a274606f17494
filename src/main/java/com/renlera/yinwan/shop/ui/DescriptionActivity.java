/*
 * Edits one of three free-text fields and hands the trimmed text back to the calling activity. The
 * field is chosen by the int extra "id": 1 is the delivery note, 2 the shop introduction and 3 the
 * product introduction. onCreate sets the mode fields and prefills the box before findView copies
 * the title from them. Every exit puts the text under the mode's extra key and uses the id itself
 * as the result code. The left button and the back key send a placeholder when the box is blank,
 * while submit and the right button refuse blank input with a toast.
 */
package com.renlera.yinwan.shop.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.util.StringUtil;

public class DescriptionActivity extends Activity implements  View.OnClickListener {
	private LinearLayout btnLeft,btnRight;
	private Button btnSubmit;
	private TextView tvTitle;
	/**
	 * Per-mode strings set in onCreate: toast is the blank-input message, etext the result extra
	 * key, etemp the placeholder sent for a blank box, and tvtitle the header text. For an id
	 * other than 1 to 3 they all stay empty.
	 */
	private String toast = "",etext = "",etemp = "",tvtitle="";
	/**
	 * The mode read from the "id" extra, also reused as the result code, so a caller that sent 2
	 * gets result code 2 with the "shopcontent" key.
	 */
	private int i=0;
	private EditText etDescription;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_description);
		Intent intent = getIntent();
		i = intent.getIntExtra("id",0);
		etDescription = (EditText) findViewById(R.id.etdescription);

		if(i == 1){//配送说明界面
			Intent mydescription = getIntent();
			if (mydescription.getStringExtra("mydescription") != null) {
				etDescription.setText(mydescription.getStringExtra("mydescription"));
			}
			etDescription.setHint("请输入配送说明");
			toast = "请输入配送说明";
			tvtitle = "配送说明";
			etemp = "无配送说明";
			etext = "description";
		}
		if(i == 2){//店铺简介界面
			Intent shopcontent = getIntent();
			if (shopcontent.getStringExtra("myshopcontent") != null) {
				etDescription.setText(shopcontent.getStringExtra("myshopcontent"));
			}
			etDescription.setHint("请输入店铺简介");
			toast = "请输入店铺简介";
			tvtitle = "店铺简介";
			etemp = "无店铺简介";
			etext = "shopcontent";
		}
		if(i == 3){//商品简介界面
			Intent productdescription = getIntent();
			if (productdescription.getStringExtra("productdescription") != null) {
				etDescription.setText(productdescription.getStringExtra("productdescription"));
			}
			etDescription.setHint("请输入商品简介");
			toast = "请输入商品简介";
			tvtitle = "商品简介";
			etemp = "无商品简介";
			etext = "productcontent";
		}



		// Must run after the mode blocks, since it copies tvtitle into the title view.
		findView();
	}

	/**
	 * 查找View
	 */
	public void findView() {
		btnLeft = (LinearLayout) findViewById(R.id.btnLeft);
		btnRight = (LinearLayout) findViewById(R.id.btnRight);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);
		tvTitle = (TextView) this.findViewById(R.id.tvTittle);
		tvTitle.setText(tvtitle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnLeft:{


				// Blank or whitespace-only text is not sent; the etemp placeholder goes back
				// instead, so leaving this way always produces a result.
				if(!StringUtil.isBlank(etDescription.getText().toString().trim())){
					String description = etDescription.getText().toString().trim();
					//跳转
					Intent intent01 = new Intent();
					intent01.putExtra(etext,description);
					setResult(i,intent01);
					finish();
				}else{
					//跳转
					Intent intent02 = new Intent();
					intent02.putExtra(etext,etemp);
					setResult(i,intent02);
					finish();
				}
				break;
			}
			// Unlike the left button, these two keep the screen open when the box is blank and
			// only show the mode's prompt.
			case R.id.btnSubmit:
			case R.id.btnRight:
				if (!StringUtil.isBlank(etDescription.getText().toString().trim())) {
					String description = etDescription.getText().toString().trim();
					//跳转
					Intent intent = new Intent();
					intent.putExtra(etext,description);
					setResult(i,intent);
					finish();

				}else{
					Toast.makeText(this, toast, Toast.LENGTH_LONG).show();
				}
				break;
		}
	}


	//监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Gives the same result as the left button: the trimmed text, or the placeholder when the
		// box is blank.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(!StringUtil.isBlank(etDescription.getText().toString().trim())){
				String description = etDescription.getText().toString().trim();
				//跳转
				Intent intent01 = new Intent();
				intent01.putExtra(etext,description);
				setResult(i,intent01);
				finish();
			}else{
				//跳转
				Intent intent02 = new Intent();
				intent02.putExtra(etext,etemp);
				setResult(i,intent02);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);

	}
}
