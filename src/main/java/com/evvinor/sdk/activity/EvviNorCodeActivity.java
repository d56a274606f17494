/*
 * Shows a promoter screen whose main output is a QR-code image fetched from a remote generator
 * URL. onCreate stores the incoming user name and binds the views, and each onResume then branches
 * on the stored login state. When logged in, it fetches a channel code and registers the user, and
 * a successful registration stores the user id and chains into the app-logo request. When not
 * logged in, it sets the id to "0" and requests the logo directly. The logo response feeds
 * makeQRcode, which builds the URL from the stored id, app key, code and logo and loads it through
 * a static soft-reference cache.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renlera.yinwan.shop.internet.SystemException;
import com.evvinor.sdk.base.Constants;
import com.evvinor.sdk.bean.AndroidBean;
import com.evvinor.sdk.bean.UserBean;
import com.evvinor.sdk.helper.BusinessHelper;
import com.renlera.yinwan.shop.internet.PostParameter;
import com.evvinor.sdk.util.AsyncImageLoader;
import com.evvinor.sdk.util.AsyncImageLoader.ImageCallback;
import com.evvinor.sdk.util.SharedPref;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Layout and view ids are looked up by name at runtime, so the host app's resources must define
 * every "renlera_" name used here.
 */
public class EvviNorCodeActivity extends Activity {
	/**
	 * Filled from the "android" object of a successful logo response, and only its app image is
	 * read afterwards.
	 */
	private AndroidBean androidBean;
	/**
	 * makeQRcode is called only from GetLogoTask, after logoimg has been set.
	 */
	private String UserName,ShareContent,logoimg;
	/**
	 * Suffix appended to the QR text: "-" plus the server code after GetCodeTask succeeds, and ""
	 * after a non-success status. A null response leaves it unchanged.
	 */
	private String code = "";
	private Button btnLeft, btnRight, btnSysExpand, btnCheckLogin,btnCheckRecord;
	private TextView tvTittle;
	private ImageView QRcodePhoto;	
	// ===== 多线程异步加载图片 =========
	public static Map<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	/**
	 * Handed to the loader together with imageCache on each load.
	 */
	public static int maxSize = 15;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("renlera_expand_layout",
				"layout", getPackageName()));
		UserName = getIntent().getStringExtra("UserName");
		// Reused both by the share button and when forwarding to the login screen.
		ShareContent = getIntent().getStringExtra("ShareContent");
		// A missing "UserName" extra keeps the stored user name (setuserName skips null).
		SharedPref.setuserName(this, UserName);
		findView();
	}

	@Override
	protected void onResume() {		
		super.onResume();
		// Runs on every resume, so the buttons reflect a login made in EvviNorLoginActivity
		// once the user returns here.
		if (SharedPref.checkLogin(this)) {
			btnCheckLogin.setText("已登录");
			btnCheckLogin.setEnabled(false);
			btnCheckLogin.setVisibility(View.GONE);
			btnCheckRecord.setVisibility(View.VISIBLE);
			btnCheckRecord.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(EvviNorCodeActivity.this,
							EvviNorRecordActivity.class);
					EvviNorCodeActivity.this.startActivity(intent);
				}
			});
		} else {
			btnCheckLogin.setText("点击登录");
			btnCheckRecord.setVisibility(View.GONE);
			btnCheckLogin.setVisibility(View.VISIBLE);
			btnCheckLogin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(EvviNorCodeActivity.this,
							EvviNorLoginActivity.class);
					intent.putExtra("ShareContent", ShareContent);
					EvviNorCodeActivity.this.startActivity(intent);
				}
			});
		}
		// Logged in: the code and registration requests start together and run independently. The
		// QR image is built only after registration succeeds, from whatever value code holds at
		// that moment.
		if (SharedPref.checkLogin(this)) {
			GetCodeTask getcode = new GetCodeTask(SharedPref.getuserName(this));
			getcode.execute();
			RegisterExpandTask registerTask = new RegisterExpandTask(SharedPref.getuserName(this));
		    registerTask.execute();
		} 
		else {
            // Resets the stored id so the QR text starts with "0-" followed by the app key.
            SharedPref.setId(this,"0");
			// Appending "" turns the stored app key into a string, e.g. 123 becomes "123".
			GetLogoTask getLog = new GetLogoTask(SharedPref.getAppKey(this)+"");
			getLog.execute();
		}
	}

	/**
	 * Binds views by resource name. onCreate calls this before the first onResume, which
	 * dereferences btnCheckLogin and btnCheckRecord.
	 */
	private void findView() {
		btnLeft = (Button) findViewById(getResources().getIdentifier(
				"renlera_btnLeft", "id", getPackageName()));
		btnLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnRight = (Button) findViewById(getResources().getIdentifier(
				"renlera_btnRight", "id", getPackageName()));
		tvTittle = (TextView) findViewById(getResources().getIdentifier(
				"renlera_tvTittle", "id", getPackageName()));
		btnSysExpand = (Button) findViewById(getResources().getIdentifier(
				"renlera_btnSysExpand", "id", getPackageName()));
		btnSysExpand.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				shareText(EvviNorCodeActivity.this, "分享",ShareContent);
			}
		});
		btnCheckLogin = (Button) findViewById(getResources().getIdentifier(
				"renlera_btnCheckLogin", "id", getPackageName()));
		btnCheckRecord = (Button) findViewById(getResources().getIdentifier(
				"renlera_btnCheckRecord", "id", getPackageName()));
		QRcodePhoto = (ImageView) findViewById(getResources().getIdentifier(
				"renlera_QRcodePhoto", "id", getPackageName()));
	}	

	/**
	 * Requests app data for appKey. On a success status it parses the logo and calls makeQRcode on
	 * the UI thread.
	 */
	class GetLogoTask extends AsyncTask<Void, Void, JSONObject> {
		String appKey;
		public GetLogoTask(String appKey) {
			this.appKey = appKey;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			// Stays null when BusinessHelper throws SystemException, and onPostExecute then does
			// nothing.
			JSONObject resultObject = null;
			try {
				List<PostParameter> parameters = new ArrayList<PostParameter>();
				parameters.add(new PostParameter("appKey", appKey));
				parameters.add(new PostParameter("query.android", "true"));
				resultObject = new BusinessHelper().logo("app", "app",
						parameters);
			} catch (SystemException e) {
				e.printStackTrace();
			}
			return resultObject;
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			try {
				if (null != result) {
					 // A non-success status shows the server's "msg" as a toast. A response
					 // missing these keys throws JSONException, which ends the method with nothing
					 // shown.
					 if (result.getInt("status") == Constants.SUCCESS) {
						 androidBean = JSON.parseObject(result.getJSONObject("android").toString(), AndroidBean.class);
						 logoimg = androidBean.getApp().getImg();
						 makeQRcode();
					} else {
						Toast.makeText(EvviNorCodeActivity.this,result.getString("msg"), Toast.LENGTH_LONG).show();

					}
				}
			} catch (JSONException e) {

			}
		}
	}
	
	/**
	 * Concatenates fixed generator parameters, a fixed landing address, then id, "-", app key,
	 * code and "&logo=" plus logoimg. Example: id "42", app key 123 and code "-ab" give text
	 * ending "42-123-ab", followed by the logo parameter.
	 */
	public void makeQRcode() {
		String baseusr = "http://qr.liantu.com/api.php?bg=ffffff&fg=000000&gc=0000000&el=l&w=200&m=10&text=";				
		String url = "http://app.referral.example/";
		String usrcode = SharedPref.getId(this)+"-"+SharedPref.getAppKey(this);
		String logo = "&logo="+logoimg;
		String photoUrl = baseusr+url+usrcode+code+logo;
		// The tag lets the asynchronous callback confirm the view still wants this URL.
		QRcodePhoto.setTag(photoUrl);
		Drawable cacheDrawable = AsyncImageLoader.getInstance().loadSoftDrawable(
						imageCache, maxSize, photoUrl,new ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								// findViewWithTag returns QRcodePhoto only while its tag still
								// equals imageUrl. If a later makeQRcode retagged it, the stale
								// image is dropped.
								ImageView imageView = (ImageView) QRcodePhoto
										.findViewWithTag(imageUrl);
								if (imageView != null) {
									if (imageDrawable != null) {
										imageView.setImageDrawable(imageDrawable);										
									} else {
										imageView.setImageDrawable(null);
									}
								}								
							}
						});
		// A non-null return is shown at once. Null clears the image and leaves the callback to
		// fill it.
		if (cacheDrawable != null) {
			QRcodePhoto.setImageDrawable(cacheDrawable);			
		} else {
			QRcodePhoto.setImageDrawable(null);
		}
	
	}

	/**
	 * Looks up the user's channel code; its only effect is on the code field.
	 */
	class GetCodeTask extends AsyncTask<Void, Void, JSONObject> {
		String username;

		public GetCodeTask(String username) {
			this.username = username;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONObject resultObject = null;
			try {
				List<PostParameter> parameters = new ArrayList<PostParameter>();
				parameters.add(new PostParameter("user.username", username));
				resultObject = new BusinessHelper().logo("user", "channel",parameters);
			} catch (SystemException e) {
				e.printStackTrace();
			}
			return resultObject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			try {
				if (null != result) {
					 if (result.getInt("status") == Constants.SUCCESS) {						
						// The leading "-" separates the code from the app key in the QR text, e.g.
						// "abc" becomes "-abc".
						code ="-"+ result.getString("code");
					} else {
						code = "";
					}
				}
			} catch (JSONException e) {

			}
		}
	}
	
	/**
	 * Registers username. On success it marks the user registered, stores the returned user id and
	 * starts GetLogoTask, so the QR is built with that id.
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
			JSONObject resultObject = null;
			try {
				List<PostParameter> parameters = new ArrayList<PostParameter>();
				parameters.add(new PostParameter("username", username));
				resultObject = new BusinessHelper().generate("user", "generate",parameters);
			} catch (SystemException e) {
				e.printStackTrace();
			}
			return resultObject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			try {
				if (null != result) {
					if (result.getInt("status") == Constants.SUCCESS) {
						Log.i("expand","注册成功");
						SharedPref.setRegister(EvviNorCodeActivity.this);
						UserBean userBean = JSON.parseObject(result.getJSONObject("user").toString(), UserBean.class);
						// Must come before GetLogoTask, since makeQRcode reads the id back from
						// SharedPref.
						SharedPref.setId(EvviNorCodeActivity.this,userBean.getId());
						GetLogoTask getLog = new GetLogoTask(SharedPref.getAppKey(EvviNorCodeActivity.this)+"");
						getLog.execute();
					} else {
						Toast.makeText(EvviNorCodeActivity.this,result.getString("msg"), Toast.LENGTH_LONG).show();						
					}
				}
			} catch (JSONException e) {

			}
		}
	}
	
	 /**
	  * title serves as both the share subject and the chooser heading. The method is static, so it
	  * needs only a Context.
	  */
	 public static void shareText(Context context, String title, String text) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(shareIntent, title));
      }
}
