package com.easemob.yinwanchat.activity;

/**
 * Declares no members, so it behaves exactly as BaseActivity does.
 */
public class BaiduMapActivity extends BaseActivity {
}
