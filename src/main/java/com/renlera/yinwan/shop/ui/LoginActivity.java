/*
 * Checks the typed name and password when the login button is tapped, then posts them with the
 * stored device token to the "user/login" call on a background task. On status 1 the screen writes
 * the returned user, its id, the access token and the typed name and password to SharedPrefUtil,
 * then closes. Any other status shows the server's "msg" text. The token written here is what
 * SharedPrefUtil.checkLogin later tests.
 */
package com.renlera.yinwan.shop.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.TitleBarActivity;
import com.renlera.yinwan.shop.bean.UserBean;
import com.renlera.yinwan.shop.helper.BusinessHelper;
import com.renlera.yinwan.shop.internet.PostParameter;
import com.renlera.yinwan.shop.internet.SystemException;
import com.renlera.yinwan.shop.util.SharedPrefUtil;
import com.renlera.yinwan.shop.util.StringUtil;
import com.litesuits.android.async.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs the user in with name and password and stores the user, token, name and password.
 */
public class LoginActivity extends TitleBarActivity implements View.OnClickListener {
	private EditText etUserName, etPassword;

	public LoginActivity() {
		super(R.layout.login_layout, "登录");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		etUserName = (EditText) findViewById(R.id.etUserName);
		etPassword = (EditText) findViewById(R.id.etPassword);
		((Button) findViewById(R.id.btnLogin)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both fields are trimmed first, so input made only of spaces counts as blank and is never
		// sent, and the trimmed values are the ones stored after success.
		String username = etUserName.getText().toString().trim();
		String password = etPassword.getText().toString().trim();
		if (StringUtil.isBlank(username)) {
			Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
		} else if (StringUtil.isBlank(password)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		} else {
			// Each valid tap starts its own task with the values read at that moment.
			new LoginTask(username, password).execute();
		}
	}

	/**
	 * doInBackground runs the network call off the main thread, and its result is handed to
	 * onPostExecute, which touches the views and preferences.
	 */
	class LoginTask extends AsyncTask<String, Void, JSONObject> {
		private String username, password;

		LoginTask(String username, String password) {
			this.username = username;
			this.password = password;
		}

		@Override
		protected JSONObject doInBackground(String... args) {
			try {
				List<PostParameter> parameterList = new ArrayList<PostParameter>();
				parameterList.add(new PostParameter("user.username", username));
				parameterList.add(new PostParameter("user.password", password));
				// When no device token was ever stored, this sends "" because SharedPrefUtil's
				// getters default to the empty string.
				parameterList.add(new PostParameter("user.deviceToken",
						SharedPrefUtil.getdeviceToken(LoginActivity.this)));
				// A SystemException is printed and turned into null, which onPostExecute reports
				// as a network failure.
				return new BusinessHelper().call("user/login", parameterList);
			} catch (SystemException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(JSONObject value) {
			// A null answer is shown as a connection failure, and nothing is stored.
			if (value == null) {
				Toast.makeText(LoginActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				// A missing "status" or "user" field throws JSONException, which the catch below
				// only prints, so no message is shown in that case.
				if (value.getInt("status") == 1) {
					UserBean userBean = JSON.parseObject(value.getJSONObject("user").toString(),
							UserBean.class);
					SharedPrefUtil.setUserID(LoginActivity.this, userBean.getId());
					// The token is nested: the answer's "accessToken" object holds an
					// "accessToken" string.
					SharedPrefUtil.setToken(LoginActivity.this,
							value.getJSONObject("accessToken").getString("accessToken"));
					SharedPrefUtil.setUserBean(LoginActivity.this, userBean);
					SharedPrefUtil.setzhanghao(LoginActivity.this, username);
					SharedPrefUtil.setpasswd(LoginActivity.this, password);
					finish();
				} else {
					Toast.makeText(LoginActivity.this, value.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
