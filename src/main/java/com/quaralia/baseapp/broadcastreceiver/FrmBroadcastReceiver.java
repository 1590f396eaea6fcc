/*
 * Receives broadcasts for the app: when the boot-completed broadcast arrives it starts
 * ComingCallService, but only if the stored config value SET_ComingCall is "1". After that, every
 * broadcast it receives, boot or not, is handed to the optional ReceiverAction given to the
 * constructor. The action strings declared here are constants for callers to register with;
 * onReceive itself checks only the boot action.
 */
package com.quaralia.baseapp.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quaralia.baseapp.component.comingcall.ComingCallService;
import com.quaralia.core.db.FrmDbUtil;

/**
 * 统一处理接收的广播的BroadcastReceiver
 */
public class FrmBroadcastReceiver extends BroadcastReceiver
{
	/**网络变更的常量*/
	public static final String CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	/**MQTT接受消息的常量*/
	public static final String MQTT_ACTION = "com.quaralia.mqtt.RECEIVE_MESSAGE";
	/**MQTT连接状态改变的常量*/
	public static final String MQTT_CONNECTION_STATE = "com.quaralia.mqtt.CONNECTION_STATE";
	/**EJS推送消息的常量*/
	public static final String EJS_MESSAGE = "com.quaralia.ejs.RECEIVE_MESSAGE";
	/**下载文件状态*/
	public static final String DOWNLOAD_ACTION = "com.quaralia.download.STATUS_CHANGES";

	/**
	 * Null when built with the no-argument constructor, and then onReceive does only the boot
	 * handling.
	 */
	private ReceiverAction receiver;

	/**
	 * 对BroadcastReceiver的一些处理接口，收到广播后会回调给外部做额外的处理
	 */
	public interface ReceiverAction
	{
		void onReceive(Context context, Intent intent);
	}

	public FrmBroadcastReceiver(){}

	/**
	 * 提供对外的注册接口,提供统一的注册接口
	 * 
	 * @param aciton 返回自定义的ReceiverAction接口
	 */
	public FrmBroadcastReceiver(ReceiverAction aciton)
	{
		receiver = aciton;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// 接收开机完成的广播
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
		{
			// 来电服务设置为开启时启动来电服务
			if ("1".equals(FrmDbUtil.getConfigValue("SET_ComingCall")))
			{
				context.startService(new Intent(context, ComingCallService.class));
			}
		}
		// 提供给外部处理完后的接口
		if (receiver != null)
			receiver.onReceive(context, intent);
	}

}
