/*
 * Shows a promotion QR code for the stored user name and switches the screen between a login
 * prompt and a link to the click records. onCreate saves the intent's "Email" extra through
 * SharedPref as the user name and binds the views; onResume then reads that name back to build the
 * QR image URL, so findView must run before the first onResume. When the user is logged in and
 * SharedPref.getIsRegister is true, each resume also starts RegisterExpandTask, whose success
 * calls SharedPref.setRegister. The share button sends the intent's "ShareContent" through a
 * system chooser.
 */
package com.evvinor.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.internet.SystemException;
import com.evvinor.sdk.base.Constants;
import com.evvinor.sdk.helper.BusinessHelper;
import com.renlera.yinwan.shop.internet.PostParameter;
import com.evvinor.sdk.util.AsyncImageLoader;
import com.renlera.yinwan.shop.util.NetUtil;
import com.evvinor.sdk.util.SharedPref;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 推广二维码展示界面Activity
 *
 */

public class EvviNorQrCodeActivity extends Activity{
	private Button btnSysExpand;
	private Button btnLeft;
	private TextView tvTittle;
	private Button btnRight;
	private Button btnCheckLogin;
	private Button btnCheckRecord;
	private ImageView QRcodePhoto;
	private String Email;
	private String ShareContent;
	/**
	 * Static, so every instance of this screen shares one cache. Soft references let the system
	 * reclaim drawables under memory pressure, and the map is handed, with maxSize, to
	 * AsyncImageLoader.loadSoftDrawable.
	 */
	public static Map<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	public static int maxSize = 15; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int resouceId = getResources().getIdentifier("renlera_expand_layout", "layout", getPackageName());
		setContentView(resouceId);
		// Email is null when the extra is missing, and that null is still passed to
		// SharedPref.setuserName.
		Email = getIntent().getStringExtra("Email");
		ShareContent = getIntent().getStringExtra("ShareContent");
		
		SharedPref.setuserName(this, Email);
		findView();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
			// This runs on every resume, so coming back from the login screen switches the buttons
			// without recreating the activity; each pass replaces the click listener.
			if (SharedPref.checkLogin(this)) {
				btnCheckLogin.setText("已登录");
				btnCheckLogin.setEnabled(false);
				btnCheckLogin.setVisibility(View.GONE);
				btnCheckRecord.setVisibility(View.VISIBLE);
				btnCheckRecord.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(EvviNorQrCodeActivity.this, EvviNorRecordActivity.class);
						EvviNorQrCodeActivity.this.startActivity(intent);
					}
				});
			} else {
				btnCheckLogin.setText("点击登录");
				btnCheckRecord.setVisibility(View.GONE);
				btnCheckLogin.setVisibility(View.VISIBLE);
				btnCheckLogin.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(EvviNorQrCodeActivity.this, EvviNorLoginActivity.class);
						intent.putExtra("ShareContent", ShareContent);
						EvviNorQrCodeActivity.this.startActivity(intent);
					}
				});
			}
			
			// The registration request needs both flags; without a network only a toast is shown
			// and the request is not queued for later.
			if (SharedPref.checkLogin(this) && SharedPref.getIsRegister(this)) {
				if (NetUtil.checkNet(this)) {
					new RegisterExpandTask(SharedPref.getuserName(this)).execute();
				} else {
					Toast.makeText(this, R.string.NoSignalException, Toast.LENGTH_LONG).show();
				}
			}
		
			// The stored user name is concatenated into the URL without encoding, so the QR
			// content follows whatever name SharedPref holds at the moment of this resume.
			String QRcodeurl = "http://qr.liantu.com/api.php?bg=ffffff&fg=000000&gc=0000000&el=l&w=200&m=10&text="
	                + "http://app.promo.example/"+ SharedPref.getuserName(this) + "-10000"+"&logo=http://static.promo.example/20130820/wuliaotu.png";
			// The tag lets the callback find the view by URL. If a later resume has set a
			// different URL, findViewWithTag returns null for the old one and the stale image is
			// dropped.
			QRcodePhoto.setTag(QRcodeurl);
			Drawable cacheImage = AsyncImageLoader.getInstance().loadSoftDrawable(imageCache,maxSize,QRcodeurl, new AsyncImageLoader.ImageCallback() {
				
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					ImageView imageView = (ImageView) QRcodePhoto.findViewWithTag(imageUrl);
					if (imageView != null) {
						if (imageDrawable != null) {
							imageView.setImageDrawable(imageDrawable);
						} else {
							imageView.setImageDrawable(null);
						}
					}
				}
			});
			
			// A non-null return is shown at once; otherwise the image is cleared so an earlier
			// picture does not stay visible while the loader works.
			if (cacheImage != null) {
				QRcodePhoto.setImageDrawable(cacheImage);
			} else {
				QRcodePhoto.setImageDrawable(null);
			}
	}
	

	private void findView() {
		btnLeft = (Button) findViewById(getResources().getIdentifier("renlera_btnLeft", "id", this.getPackageName()));
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EvviNorQrCodeActivity.this.finish();
			}
		});
		btnRight = (Button) findViewById(getResources().getIdentifier("renlera_btnRight", "id", this.getPackageName()));
		tvTittle = (TextView) findViewById(getResources().getIdentifier("renlera_tvTittle", "id", this.getPackageName()));
		btnSysExpand = (Button) findViewById(getResources().getIdentifier("renlera_btnSysExpand", "id", this.getPackageName()));
		btnSysExpand.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareText(EvviNorQrCodeActivity.this, "分享", ShareContent);
			}
		});
		btnCheckLogin = (Button) findViewById(getResources().getIdentifier("renlera_btnCheckLogin", "id", this.getPackageName()));
		btnCheckRecord = (Button) findViewById(getResources().getIdentifier("renlera_btnCheckRecord", "id", this.getPackageName()));
		QRcodePhoto = (ImageView) findViewById(getResources().getIdentifier("renlera_QRcodePhoto", "id", this.getPackageName()));
	}
	
	/**
	 * Static and context-based, so any screen can reuse it; the same text serves as the mail
	 * subject and the chooser title.
	 */
	public static void shareText(Context context, String tittle, String body) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, tittle);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		context.startActivity(Intent.createChooser(intent, tittle));
	}
	
	/**
	 * Captures the user name on the UI thread when it is built, then posts it as "username" to the
	 * user/generate call.
	 */
	class RegisterExpandTask extends AsyncTask<Void, Void, JSONObject> {
		String username;
		
		public RegisterExpandTask(String username) {
			this.username = username;
		}
		
		@Override
		protected void onPreExecute() {
		}

		
		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONObject jsonObject = null;
			List<PostParameter> postParams = new ArrayList<PostParameter>();
			postParams.add(new PostParameter("username", username));
			try {
				jsonObject = new BusinessHelper()
				.generate("user", "generate",postParams);
			} catch (SystemException e) {
				// The exception is only logged and null is returned, which onPostExecute treats as
				// nothing to do.
				e.printStackTrace();
				
			}
			return jsonObject;
		}	
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			try {
				if (result != null) {
					// Any status other than Constants.SUCCESS shows the server's "msg" in a toast;
					// a missing "status" or "msg" key throws JSONException, which is ignored.
					if (result.getInt("status") == Constants.SUCCESS) {
						
						Log.i("expand*****", "注册成功");
						SharedPref.setRegister(EvviNorQrCodeActivity.this);
					}else {
						Toast.makeText(EvviNorQrCodeActivity.this, result.getString("msg"), Toast.LENGTH_LONG).show();
					}
				}
			} catch (JSONException e) {
			}
		}
	}
}
