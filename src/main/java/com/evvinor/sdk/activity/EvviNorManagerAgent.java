/*
 * Entry point through which a host app opens the promoter screens and starts the activation
 * service. Each Start method launches its target from the stored context. The activity launches
 * forward the current shareContent, so setShareContent has to be called first or the extra is
 * null. Prepare reads an integer app key and a string secret from the application's manifest
 * meta-data and saves them through SharedPref, where the QR screen later reads the app key.
 */
package com.evvinor.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.evvinor.sdk.service.EvviNorService;
import com.evvinor.sdk.util.SharedPref;

public class EvviNorManagerAgent {
	
	private String shareContent;
	ApplicationInfo appInfo = null;
	private Context context;
	public EvviNorManagerAgent(Context context) {
		this.context = context;
	}
	
	/**
	 * 启动推广员二维码
	 */
	public void StartQrcodeActivity()
	{
		Intent intent = new Intent(context ,EvviNorCodeActivity.class);
		intent.putExtra("ShareContent", shareContent);
		context.startActivity(intent);
	}
	
	/**
	 * 启动推广员二维码
	 */
	public void StartQrcodeActivity(String email)
	{
		Intent intent = new Intent(context ,EvviNorCodeActivity.class);
		intent.putExtra("UserName", email);
		intent.putExtra("ShareContent", shareContent);
		context.startActivity(intent);
		
	}
	
	/**
	 * 启动推广员登录界面
	 */
	public void StartLoginActivity() {
		Intent intent = new Intent(context ,EvviNorLoginActivity.class);
		intent.putExtra("ShareContent", shareContent);
		context.startActivity(intent);
	}
	
	/**
	 * 启动推广员激活服务
	 */
	public void StartActivateService() {		
		Intent intent = new Intent(context ,EvviNorService.class);
		context.startService(intent);
	}
	
	/**
	 * 从清单的 meta-data 中读取 appKey 与 appSecret 并保存
	 */
	public void Prepare(){  
		try {
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} 
		// Bundle.getInt returns 0 when the key is absent, so the app key must be declared as an
		// integer meta-data value.
		SharedPref.setAppKey(context, appInfo.metaData.getInt("RENLERA_APPKEY"));
		SharedPref.setAppSecret(context, appInfo.metaData.getString("RENLERA_APPSECRET"));
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}
}
