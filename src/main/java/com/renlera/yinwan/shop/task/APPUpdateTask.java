/*
 * Asks the server for the current app version in the background and stores it in the shared
 * Constants.version field.
 */
package com.renlera.yinwan.shop.task;

import com.renlera.yinwan.shop.base.Constants;
import com.renlera.yinwan.shop.helper.BusinessHelper;
import com.renlera.yinwan.shop.internet.PostParameter;
import com.renlera.yinwan.shop.internet.SystemException;
import com.litesuits.android.async.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class APPUpdateTask extends AsyncTask<String, Void, JSONObject> {
    /**
     * Posts an empty parameter list to "app-update/update". A SystemException makes the result
     * null.
     */
    @Override
    protected JSONObject doInBackground(String... strings) {
        JSONObject jsonObject = null;
        try {
            List<PostParameter> paramList = new ArrayList<>();
            BusinessHelper helper = new BusinessHelper();
            jsonObject = helper.call("app-update/update", paramList);
        } catch (SystemException e1) {
            e1.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);
        if (jsonObject != null){
            try {
                // Constants.version is written only when status is 1. A null reply, any other
                // status or a JSON error leaves it at its previous value, so code that reads it
                // cannot tell whether this task ran or succeeded.
                if (jsonObject.getInt("status") == 1){
                    Constants.version = jsonObject.getInt("version");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
