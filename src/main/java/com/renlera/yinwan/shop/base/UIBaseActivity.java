/*
 * Base activity for the app's screens. onCreate looks up the notification service, and findView
 * sets context and progressbar, so both stay null until a subclass calls it. onResume and onPause
 * report lifecycle events to the analytics agent, and onResume also tells the chat manager the
 * activity is active. notifyNewMessage shows a short status-bar ticker for an incoming chat
 * message, but only while the app is in the foreground.
 */
package com.renlera.yinwan.shop.base;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.ui.HomeMainActivity;
import com.renlera.yinwan.shop.widget.ProgressDialog;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.EasyUtils;
import com.easemob.yinwanchat.utils.CommonUtils;
import com.tendcloud.tenddata.TCAgent;

public class UIBaseActivity extends Activity {
	protected Context context;

	protected Handler mHandler = null;

	protected ProgressDialog pd;
	protected NotificationManager notificationManager;
	protected View progressbar;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// notifyNewMessage uses this manager without a null check, so this line must run first.
		notificationManager = (NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE);
	}

	public void findView() {
		initContext();
		progressbar = this.findViewById(R.id.progressbar);
	}

	public void initContext() {
		context = UIBaseActivity.this;
	}

	public void fillData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
		EMChatManager.getInstance().activityResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	/**
	 * Serves as both the notification id and the PendingIntent request code, so cancel removes
	 * exactly the notification that notify just posted.
	 */
	private static final int notifiId = 11;

	/**
	 * 当应用在前台时，在状态栏提示一下新消息（只显示ticker，通知随即取消）
	 */
	protected void notifyNewMessage(EMMessage message) {
		// 判断app是否在后台
		if (!EasyUtils.isAppRunningForeground(this)) {
			return;
		}

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this).setSmallIcon(getApplicationInfo().icon)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true);

		String ticker = CommonUtils.getMessageDigest(message, this);
		if (message.getType() == EMMessage.Type.TXT)
			ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
		mBuilder.setTicker(message.getFrom() + ": " + ticker);

		Intent intent = new Intent(this, HomeMainActivity.class);
		// NEW_TASK is set because the PendingIntent may start the activity from outside an
		// existing task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(this,
				notifiId, intent, PendingIntent.FLAG_ONE_SHOT);
		mBuilder.setContentIntent(pendingIntent);
		Notification notification = mBuilder.build();
		notificationManager.notify(notifiId, notification);
		notificationManager.cancel(notifiId);
	}

}
