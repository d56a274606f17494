/*
 * Shows a web page whose address and caption come from the starting intent's "url" and "title"
 * extras.
 */
package com.renlera.yinwan.shop.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.TitleBarActivity;

/**
 * Shows the page of the "url" extra under the "title" extra.
 */
public class UrlWebView extends TitleBarActivity {

	public UrlWebView() {
		// The title is empty here because the caption is only known from the intent once onCreate
		// runs.
		super(R.layout.webview_layout, "");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.tvbarleft)).setText(getIntent().getStringExtra("title"));
		((WebView) findViewById(R.id.wvWebView)).loadUrl(getIntent().getStringExtra("url"));
	}
}
