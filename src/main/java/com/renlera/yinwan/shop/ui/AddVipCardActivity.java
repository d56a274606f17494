/*
 * Shows a form that collects a user name and a mobile account, then hands both back to the
 * activity that started it. onCreate binds the views, sets the bar title, and wires the back
 * button to close the screen without a result. The submit button checks the two fields and, when
 * neither is blank, returns them as "name" and "mobile" extras with result code 3212.
 */
package com.renlera.yinwan.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.UIBaseActivity;
import com.renlera.yinwan.shop.util.StringUtil;
import com.renlera.yinwan.shop.util.ToastUtil;

public class AddVipCardActivity extends UIBaseActivity {
    private EditText etChangeMobile;
    private EditText etChangeUserName;
    private Button btChange;
    private TextView tvbarleft;
    private LinearLayout btnLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_card_edit_layout);
        etChangeMobile = (EditText) findViewById(R.id.etChangeMobile);
        etChangeUserName = (EditText) findViewById(R.id.etChangeUserName);
        btChange = (Button) findViewById(R.id.btChange);
        tvbarleft = (TextView) findViewById(R.id.tvbarleft);
        btnLeft = (LinearLayout) findViewById(R.id.btnLeft);
        tvbarleft.setText("修改提现账户");
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing here sets no result, so the caller gets the default canceled result
                // and no extras.
                finish();
            }
        });
        btChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is checked before the mobile field, so each tap shows at most one
                // toast, and it names the first empty field.
                if (StringUtil.isBlank(etChangeUserName.getText().toString().trim())){
                    ToastUtil.showShort(AddVipCardActivity.this,"请输入用户名");
                }else if (StringUtil.isBlank(etChangeMobile.getText().toString().trim())){
                    ToastUtil.showShort(AddVipCardActivity.this,"请输入要更换的银湾账户");
                }else{
                    Intent i = new Intent();
                    Bundle b = new Bundle();
                    b.putString("mobile", etChangeMobile.getText().toString().trim());
                    b.putString("name",etChangeUserName.getText().toString().trim());
                    i.putExtras(b);
                    // The caller must match result code 3212 to read these extras. Both stored
                    // values are the trimmed text, the same text that was checked above.
                    setResult(3212, i);
                    finish();
                }
            }
        });
    }
}
