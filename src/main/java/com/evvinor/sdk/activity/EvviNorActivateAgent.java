package com.evvinor.sdk.activity;

import android.content.Context;
import android.os.Build;

import com.evvinor.sdk.base.Constants;
import com.evvinor.sdk.helper.BusinessHelper;
import com.evvinor.sdk.util.SharedPref;
import com.renlera.yinwan.shop.internet.PostParameter;
import com.renlera.yinwan.shop.internet.SystemException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports this device's activation of the app to the referral server, once.
 */
public class EvviNorActivateAgent {
	private Context context;

	public EvviNorActivateAgent(Context context) {
		this.context = context;
	}

	/**
	 * Runs on the caller's thread; does nothing once the stored flag (true until the server has
	 * taken the activation) says the app is activated.
	 */
	public void Activate() {
		// The early return applies only while the stored flag is false.
		if (!SharedPref.getIsActivated(context)) {
			return;
		}
		List<PostParameter> parameters = new ArrayList<PostParameter>();
		// Sends the model, a space and "Build/" and then the build id, e.g. "X1 Build/ABC123".
		parameters.add(new PostParameter("model", Build.MODEL + " Build/" + Build.ID));
		parameters.add(new PostParameter("appKey", SharedPref.getAppKey(context)));
		parameters.add(new PostParameter("appSecret", SharedPref.getAppSecret(context)));
		try {
			JSONObject result = new BusinessHelper().generate("activate", "app", parameters);
			// Only a status equal to SUCCESS sets the flag. Any other status, a failed request or
			// an unreadable answer leaves it unchanged, so a later call tries again.
			if (result.getInt("status") == Constants.SUCCESS) {
				SharedPref.setIsActivated(context);
			}
		} catch (SystemException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
