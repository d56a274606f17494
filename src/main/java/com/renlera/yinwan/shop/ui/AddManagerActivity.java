/*
 * Screen that adds a user to the current shop by mobile number. findView wires up the views and
 * click handling. The add button starts AddManagerTask, which shows a loading dialog and posts the
 * account, shop id, push and SMS flags and role flag to the save endpoint in the background. It
 * then closes the dialog and reports the outcome. Tapping a row checks its radio button, and the
 * back bar closes the screen.
 */
package com.renlera.yinwan.shop.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.UIBaseActivity;
import com.renlera.yinwan.shop.helper.BusinessHelper;
import com.renlera.yinwan.shop.internet.PostParameter;
import com.renlera.yinwan.shop.internet.SystemException;
import com.renlera.yinwan.shop.util.SharedPrefUtil;
import com.renlera.yinwan.shop.widget.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddManagerActivity extends UIBaseActivity implements View.OnClickListener {


    
    /**
     * Posted as userShop.isPush and userShop.isSms respectively, as "true" or "false" strings.
     */
    private CheckBox checkbox2,checkbox1;//是否推送 是否短信
    /**
     * Only radioButton1 is read when posting, as userShop.manage.
     */
    private RadioButton radioButton1,radioButton2;//管理员 客服
    private Button btnAddManager;
    private LinearLayout llbarback;
    private TextView tvbarleft;

    private EditText etAccount;
    /**
     * Clickable rows; tapping one checks its matching radio button, so the whole row acts as the
     * target.
     */
    private LinearLayout llmanager,llservice;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_manager_layout);
        // Must follow setContentView, because findView looks views up in that layout and would get
        // null before it is set.
        findView();
    }

    @Override
    public void findView() {
        super.findView();
        btnAddManager = (Button) findViewById(R.id.btnAddManager);
        btnAddManager.setOnClickListener(this);
        etAccount = (EditText) findViewById(R.id.etAccount);
        checkbox1 = (CheckBox) findViewById(R.id.checkbox1);
        checkbox2 = (CheckBox) findViewById(R.id.checkbox2);
        radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
        radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
        llmanager = (LinearLayout) findViewById(R.id.llmanager);
        llmanager.setOnClickListener(this);
        llservice = (LinearLayout) findViewById(R.id.llservice);
        llservice.setOnClickListener(this);

        tvbarleft = (TextView) findViewById(R.id.tvbarleft);
        tvbarleft.setText("创建管理员");
        llbarback = (LinearLayout) findViewById(R.id.llbarback);
        llbarback.setOnClickListener(this);;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddManager:
                // A new task is created on each tap, because an AsyncTask instance can execute
                // only once.
                new AddManagerTask().execute();
                break;
            case R.id.llmanager:
                radioButton1.setChecked(true);
                break;
            case R.id.llservice:
                radioButton2.setChecked(true);
                break;
            case R.id.llbarback:
                this.finish();
                break;
            default:
                break;
        }
    }

    class AddManagerTask extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            // The dialog is built on the first run and reused by later runs.
            if (pd == null) {
                pd = ProgressDialog.createLoadingDialog(context, "正在添加管理员……");
            }
            pd.show();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // Stays null if the call throws SystemException, which onPostExecute reports as a load
            // failure.
            JSONObject result = null;
            try {
                List<PostParameter> list = new ArrayList<PostParameter>();
                // The access token and the shop id both come from stored preferences.
                list.add(new PostParameter("accessToken", SharedPrefUtil.getToken(context)));

                       list.add(new PostParameter("mobile", etAccount.getText().toString()));
                       list.add(new PostParameter("userShop.shop.id", SharedPrefUtil.getShopBean(context).getId()));
                // For example, both boxes checked and radioButton1 unchecked sends isPush=true,
                // isSms=true, manage=false.
                list.add(new PostParameter("userShop.isPush", String.valueOf(checkbox2.isChecked())));
                list.add(new PostParameter("userShop.isSms", String.valueOf(checkbox1.isChecked())));
                list.add(new PostParameter("userShop.manage", String.valueOf(radioButton1.isChecked())));
                // Posts the parameter list to the save endpoint; the returned JSON object goes to
                // onPostExecute on the UI thread.
                result = new BusinessHelper().call("shop/user-shop/save", list);
            } catch (SystemException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // Dismissed before the result is inspected, so the dialog closes on every outcome.
            if (pd != null) {
                pd.dismiss();
            }
            if (result != null) {
                try {
                    // Status 1 means saved: toast and close the screen. Status 0 shows the
                    // server's msg. Any other status only closes the dialog.
                    if (result.getInt("status") == 1) {
                        Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
                        AddManagerActivity.this.finish();
                    } else if (result.getInt("status") == 0) {
                        Toast.makeText(context, result.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Reached when status or msg is missing or has the wrong type; the user sees
                    // the same failure toast as for a null result.
                    e.printStackTrace();
                    Toast.makeText(context, "数据加载失败", Toast.LENGTH_LONG).show();
                    Log.i("SelectShopActivity", "JSONException");
                }
            } else {
                // A null result means the background call threw, so nothing was parsed.
                Toast.makeText(context, "数据加载失败", Toast.LENGTH_LONG).show();
                Log.i("SelectShopActivity", "result==null");
            }
        }

    }

}
