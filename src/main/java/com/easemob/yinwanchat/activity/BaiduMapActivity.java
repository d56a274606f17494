package com.easemob.yinwanchat.activity;

import com.renlera.yinwan.shop.base.UIBaseActivity;

/**
 * Declares no members, so it behaves exactly as UIBaseActivity does.
 */
public class BaiduMapActivity extends UIBaseActivity {
}
