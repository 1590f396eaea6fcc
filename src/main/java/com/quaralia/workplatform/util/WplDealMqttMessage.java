/*
 * Relays an incoming MQTT message to this app's receivers as a broadcast, then shows it as a
 * system notification. The payload must be JSON with "title" and "typename" string fields.
 */
package com.quaralia.workplatform.util;

import android.content.Context;
import android.content.Intent;

import com.quaralia.core.util.device.NotificationUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * 基础服务MQTT消息处理类。<br>
 */
public class WplDealMqttMessage
{
	/**
	 * 消息的topic
	 */
	public static final String TOPIC_MESSAGE = "topic-common-message-";

	/**
	 * 处理消息
	 */
	public static void dealMessage(Context context, String topic, MqttMessage message)
	{
		try
		{
			// The broadcast is sent before parsing, so receivers still get a payload that is not
			// valid JSON.
			Intent intent = new Intent("com.quaralia.mqtt.RECEIVE_MESSAGE");
			intent.putExtra("message", message.toString());
			intent.putExtra("topic", topic);
			// Only this app's own receivers get the message.
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);

			NotificationUtil notificationUtil = new NotificationUtil(context);
			// 从JsonObject中直接获取标题和类型
			JsonObject jsonObject = new JsonParser().parse(message.toString()).getAsJsonObject();
			String text = jsonObject.get("title").getAsString();
			String typename = jsonObject.get("typename").getAsString();

			// typename becomes the notification title, and title becomes its body text.
			notificationUtil.setTitle(typename);
			notificationUtil.setText(text);
			// 消息推送使用messageId区分不同推送，否则同类消息会覆盖推送。
			notificationUtil.showNotify(message.getId());
		}
		catch (Exception e)
		{
			// A malformed or incomplete payload ends here after the broadcast, with no
			// notification shown.
			e.printStackTrace();
		}
	}
}
