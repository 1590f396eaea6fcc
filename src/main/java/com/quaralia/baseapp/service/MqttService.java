/*
 * Android service that keeps one MQTT client subscribed to the logged-in user's common-message
 * topic and hands its messages to WplDealMqttMessage. Each onStartCommand builds a MqttConfig from
 * CommonInfo and replaces the client unless one is already connected. onMessage forwards a message
 * only while the current account still matches the client id, and onDestroy stops the client on a
 * worker thread. The service is started and stopped through startMqttService and stopMqttService
 * rather than bound.
 */
package com.quaralia.baseapp.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.core.ui.app.AppUtil;
import com.quaralia.core.util.common.RegularUtil;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.mqttshell.EpointMqttClientService;
import com.quaralia.mqttshell.EpointMqttClientServiceCallback;
import com.quaralia.mqttshell.EpointMqttClientServiceImpl;
import com.quaralia.mqttshell.MqttConfig;
import com.quaralia.mqttshell.PublishMessage;
import com.quaralia.mqttshell.SubscibeModel;
import com.quaralia.workplatform.bean.MessageConfigBean;
import com.quaralia.workplatform.util.CommonInfo;
import com.quaralia.workplatform.util.FileSavePath;
import com.quaralia.workplatform.util.WplDealMqttMessage;

import java.util.UUID;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MqttService extends Service implements EpointMqttClientServiceCallback {

    EpointMqttClientService epointMqttClientService;

    /**
     * Config from the latest start attempt; checkConnect reads its client id to tell whether a
     * message belongs to the current account.
     */
    MqttConfig config;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; callers use startService.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shutdown runs on a new thread so the main thread does not wait for the client; a
        // connected client is stopped normally, otherwise forcibly.
        new Thread(new Runnable() {
            @Override
            public void run() {
                EpointMqttClientService service = epointMqttClientService;
                try {
                    if (service != null) {
                        if (epointMqttClientService.isConnected()) {
                            epointMqttClientService.stop();
                        } else {
                            epointMqttClientService.stopForcibly();
                        }
                        epointMqttClientService = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeat start while connected does nothing; a null or disconnected client triggers a
        // rebuild, and if getConfig returns null the old client is left as is.
        if (epointMqttClientService == null || !epointMqttClientService.isConnected()) {
            try {
                config = getConfig();
                if (config != null) {
                    // A client that is not connected is dropped before it is replaced.
                    if (epointMqttClientService != null) {
                        epointMqttClientService.stopForcibly();
                    }
                    epointMqttClientService = new EpointMqttClientServiceImpl(config, this);
                    if (!epointMqttClientService.isConnected()) {
                        epointMqttClientService.start();
                    }
                }
            } catch (MqttException e) {
                // On failure the new client stays unconnected, so the next onStartCommand builds
                // another one.
                e.printStackTrace();
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, which runs this
        // connect logic again.
        return START_STICKY;
    }

    /**
     * This and the other connection, publish, subscribe and disconnect callbacks below do nothing.
     */
    @Override
    public void onConnectFailure(Throwable cause) {

    }

    @Override
    public void onConnectSuccess() {

    }

    @Override
    public void connectionLost(Throwable cause) {

    }

    @Override
    public void onPublishSuccess(PublishMessage publishMessage) {

    }

    @Override
    public void onPublishFailure(PublishMessage publishMessage) {

    }

    @Override
    public void onMessage(String t, MqttMessage message) {
        // Same prefix getConfig subscribes with; other topics are ignored.
        if (t.startsWith("topic-common-message-")) {
            // Drops messages that arrive after logout or a switch to another account.
            if (checkConnect()) {
                WplDealMqttMessage.dealMessage(this, t, message);
            }
        }
    }

    @Override
    public void subcribeSuccess() {

    }

    @Override
    public void subcribeFailure() {

    }

    @Override
    public void disconnectFailure() {

    }

    @Override
    public void disconnectSuccess() {

    }

    /**
     * True only when an account guid is present and appears within the client id: for client id
     * "u1_dev", guid "u1" passes and "u2" fails. The test is a substring match and needs config to
     * be set.
     */
    private boolean checkConnect() {
        boolean isConnect = true;
        if (TextUtils.isEmpty(CommonInfo.getInstance().getAccount().userguid)) {//如果用户已经退出
            isConnect = false;
        } else {//查用户是否切换账号登录
            if (!config.getClientid().contains(CommonInfo.getInstance().getAccount().userguid)) {//如果当前用户与mqtt的用户信息不一致
                isConnect = false;
            }
        }
        return isConnect;
    }

    /**
     * Returns null when there is no logged-in user, no message config, or the URI fails
     * RegularUtil.isMqttUri; otherwise subscribes to one topic, the prefix plus the user guid, at
     * QoS 1, logging to an mqtt folder under the log folder.
     */
    private MqttConfig getConfig() {
        MqttConfig config = null;
        String clientId = getClientId();
        MessageConfigBean messageConfigBean = CommonInfo.getInstance().getMessageConfigBean();
        if (messageConfigBean != null) {
            String uri = messageConfigBean.mqttserveruri;
            if (!TextUtils.isEmpty(clientId) && RegularUtil.isMqttUri(uri)) {
                String username = messageConfigBean.username;
                String pwd = messageConfigBean.password;
                String[] topics = new String[]{"topic-common-message-" + CommonInfo.getInstance().getAccount().userguid};
                int[] qos = {1};

                config = new MqttConfig(uri, clientId, username, pwd);
                config.setLogPath(FileSavePath.getLogFolder() + "mqtt/");
                config.setDubug(true);
                config.setSubscibeModel(new SubscibeModel(topics, qos));
            }
        }
        return config;
    }

    /**
     * 由用户guid和设备id组成，设备id为空时使用随机UUID
     *
     * @return
     */
    private String getClientId() {
        // For guid "u1" and device "d9" this returns "u1_d9"; null means no user is logged in, and
        // with no device id every call, so every rebuild, gets a new id.
        String userguid = CommonInfo.getInstance().getAccount().userguid;
        String clientid = null;
        if (TextUtils.isEmpty(userguid)) {
            return clientid;
        }
        String imei = DeviceUtil.getDeviceId(AppUtil.getApplicationContext());
        if (TextUtils.isEmpty(imei)) {
            imei = UUID.randomUUID().toString();
        }
        clientid = userguid + "_" + imei;
        return clientid;
    }

    /**
     * Each call reaches onStartCommand, which reconnects only when needed.
     */
    public static void startMqttService(Context context) {
        Intent it = new Intent(context, MqttService.class);
        context.startService(it);
    }

    /**
     * Stopping the service runs onDestroy, which closes the client.
     */
    public static void stopMqttService(Context context) {
        Intent it = new Intent(context, MqttService.class);
        context.stopService(it);
    }
}
