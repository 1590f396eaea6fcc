/*
 * Drives one paho MqttAsyncClient built in the constructor and reports its events to the service
 * callback. start() connects asynchronously and subscribes the configured topics only after the
 * connect succeeds. Publish results come from a per-call listener, while incoming messages and
 * connection loss arrive through the MqttCallback methods. stop() and stopForcibly() both end by
 * closing the client, after which this object cannot connect again. Each step is appended to a log
 * file when debug logging is configured.
 */
package com.quaralia.mqttshell;

import android.text.TextUtils;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * EpointMqttClientService on a paho MqttAsyncClient.
 */
public class EpointMqttClientServiceImpl implements EpointMqttClientService, MqttCallback {

    private final MqttConfig config;
    private final EpointMqttClientServiceCallback callback;
    private final MqttAsyncClient client;

    public EpointMqttClientServiceImpl(MqttConfig config, EpointMqttClientServiceCallback callback) throws MqttException {
        this.config = config;
        this.callback = callback;
        // MemoryPersistence keeps in-flight message state only in memory, so it does not outlive
        // the process.
        client = new MqttAsyncClient(config.getServerUri(), config.getClientid(), new MemoryPersistence());
        // The callback is set before any connect, so no message or loss event is missed.
        client.setCallback(this);
    }

    @Override
    public boolean isConnected() {
        return client.isConnected();
    }

    @Override
    public void start() throws MqttException {
        MqttConnectOptions options = new MqttConnectOptions();
        // A clean session discards the broker's stored subscriptions, which is why subscribe()
        // runs after every successful connect.
        options.setCleanSession(true);
        if (!TextUtils.isEmpty(config.getUserName())) {
            options.setUserName(config.getUserName());
        }
        // A null password sends none; an empty string sends an empty password.
        if (config.getPassword() != null) {
            options.setPassword(config.getPassword().toCharArray());
        }
        log("connect " + config.getServerUri() + " as " + config.getClientid());
        client.connect(options, null, new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                log("connected");
                // onConnectSuccess is reported before subscribing, so the callback sees it ahead
                // of the subscribe result.
                callback.onConnectSuccess();
                subscribe();
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                log("connect failed: " + exception);
                callback.onConnectFailure(exception);
            }
        });
    }

    private void subscribe() {
        SubscibeModel model = config.getSubscibeModel();
        // With no topics configured there is no subscribe call, and neither subscribe callback
        // fires.
        if (model == null || model.getTopics() == null || model.getTopics().length == 0) {
            return;
        }
        IMqttActionListener listener = new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                log("subscribed");
                callback.subcribeSuccess();
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                log("subscribe failed: " + exception);
                callback.subcribeFailure();
            }
        };
        try {
            // Topics and QoS values pair by index: topics[i] is subscribed at qos[i].
            client.subscribe(model.getTopics(), model.getQos(), null, listener);
        } catch (MqttException e) {
            // A synchronous failure is reported the same way as an asynchronous one.
            log("subscribe failed: " + e);
            callback.subcribeFailure();
        }
    }

    @Override
    public void publish(final PublishMessage publishMessage) throws MqttException {
        client.publish(publishMessage.getTopic(), publishMessage.getMessage(), null, new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                callback.onPublishSuccess(publishMessage);
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                log("publish failed: " + exception);
                callback.onPublishFailure(publishMessage);
            }
        });
    }

    @Override
    public void stop() {
        try {
            // waitForCompletion blocks the calling thread until the broker acknowledges the
            // disconnect or it fails.
            client.disconnect().waitForCompletion();
            log("disconnected");
            callback.disconnectSuccess();
        } catch (MqttException e) {
            log("disconnect failed: " + e);
            callback.disconnectFailure();
        }
        // Closing runs whether or not the disconnect succeeded.
        close();
    }

    @Override
    public void stopForcibly() {
        try {
            // Quiesce time 0 drops in-progress work at once; the disconnect itself is waited on
            // for up to 1000 ms.
            client.disconnectForcibly(0, 1000);
        } catch (MqttException e) {
            // Not connected: nothing to drop.
        }
        log("stopped forcibly");
        close();
    }

    private void close() {
        try {
            client.close();
        } catch (MqttException e) {
            log("close failed: " + e);
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        log("connection lost: " + cause);
        // Nothing here reconnects; recovery is left to the callback.
        callback.connectionLost(cause);
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        log("message on " + topic);
        callback.onMessage(topic, message);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        // Publish results are reported through the listener given to publish().
    }

    /**
     * Appends a line to mqtt.log in the config's log folder when debug is on.
     */
    private synchronized void log(String line) {
        // Logging is off unless debug is set and a log path is given.
        if (!config.isDebug() || TextUtils.isEmpty(config.getLogPath())) {
            return;
        }
        File folder = new File(config.getLogPath());
        // If the folder cannot be created, the line is dropped.
        if (!folder.exists() && !folder.mkdirs()) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        FileWriter writer = null;
        try {
            // Append mode keeps earlier lines, and the synchronized method keeps lines from caller
            // and client threads from interleaving.
            writer = new FileWriter(new File(folder, "mqtt.log"), true);
            writer.write(time + " " + line + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
