/*
 * Builds and posts a status-bar notification. Callers set the title, text, ticker, intent and
 * auto-cancel through setters, then call one of the two showNotify methods with an id. Both
 * methods share one builder made in the constructor, so defaults and the icon set by an earlier
 * call stay on it. The first overload reads a stored config value to choose the alert style or
 * skip posting, while the second takes the defaults flags directly. When no intent was set, the
 * app's launch intent is used and kept in the field.
 */
package com.quaralia.core.util.device;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.quaralia.core.R;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.util.common.RuntimeUtil;
import com.quaralia.core.util.reflect.ResManager;

public class NotificationUtil {

	private String title;
	private String text;
	private String ticker;
	/**
	 * Defaults to true, so a tap removes the notification unless a caller turns this off.
	 */
	private boolean autoCancel = true;
	private Intent intent;

	private NotificationManager manager;
	private Context context;
	private NotificationCompat.Builder builder;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public NotificationUtil(Context context) {
		this.context = context;
		this.manager = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		this.builder = new NotificationCompat.Builder(this.context);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTicker(String text) {
		this.ticker = text;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public void setAutoCancel(boolean autoCancel) {
		this.autoCancel = autoCancel;
	}

	/**
	 * A stored "-1" posts nothing. "0" leaves the builder's current defaults, "1" adds sound and
	 * "2" adds vibration. Any other value, including a missing one, applies DEFAULT_ALL.
	 */
	public void showNotify(int id) {
		// 获取设置值
		String defaultType = FrmDbUtil.getConfigValue("SET_Notification");
		// 不显示通知
		if ("-1".equals(defaultType)) {

		} else {
			// 不带提示音无震动
			if ("0".equals(defaultType)) {
			} else if ("1".equals(defaultType)) {
				builder.setDefaults(Notification.DEFAULT_SOUND);
			} else if ("2".equals(defaultType)) {
				builder.setDefaults(Notification.DEFAULT_VIBRATE);
			}else{
				builder.setDefaults(Notification.DEFAULT_ALL);
			}
			// 设置显示模式
			builder.setPriority(Notification.PRIORITY_DEFAULT);
			// 设置通知图标
			builder.setSmallIcon(ResManager.getMipmapInt("ic_launcher"));
			if(intent == null){
				intent = RuntimeUtil.getLaunchAppIntent(context);
			}

			// With request code 0 and FLAG_UPDATE_CURRENT, an intent equal to one already pending
			// updates that PendingIntent's extras instead of creating a new one.
			PendingIntent pIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);

			// An empty ticker falls back to a string resource. The fallback is stored in the
			// field, so later calls keep it.
			if (TextUtils.isEmpty(ticker)) {
				ticker = context.getResources().getString(
						R.string.msg_notification_ticker);
			}

			builder.setContentTitle(title).setContentText(text)
					.setTicker(ticker).setAutoCancel(autoCancel)
					.setContentIntent(pIntent);
			manager.notify(id, builder.build());
		}

	}

	/**
	 * 显示通知
	 * @param id  通知id
	 * @param defaultsType 通知类型
	 * @see Notification
	 * Notification.DEFAULT_ALL：使用所有默认值，比如声音，震动，闪屏等等
	 * Notification.DEFAULT_LIGHTS：使用默认闪光
	 * Notification.DEFAULT_SOUND：使用默认提示声音
	 * Notification.DEFAULT_VIBRATE：使用默认手机震动
	 */
	public void showNotify(int id,int defaultsType) {

		builder.setDefaults(defaultsType);
		
		// 设置显示模式
		builder.setPriority(Notification.PRIORITY_DEFAULT);
		// 设置通知图标
		builder.setSmallIcon(ResManager.getMipmapInt("ic_launcher"));
		if(intent == null){
			intent = RuntimeUtil.getLaunchAppIntent(context);
		}

		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// This overload uses the title as the ticker and ignores the ticker field.
		builder.setContentTitle(title).setContentText(text).setTicker(title)
				.setAutoCancel(autoCancel).setContentIntent(pIntent);
		manager.notify(id, builder.build());
	}

}
