package com.quaralia.mqttshell;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Events of an EpointMqttClientService. They are called on the MQTT client's threads, not on the
 * UI thread.
 */
public interface EpointMqttClientServiceCallback {

    void onConnectFailure(Throwable cause);

    void onConnectSuccess();

    void connectionLost(Throwable cause);

    void onPublishSuccess(PublishMessage publishMessage);

    void onPublishFailure(PublishMessage publishMessage);

    void onMessage(String topic, MqttMessage message);

    void subcribeSuccess();

    void subcribeFailure();

    void disconnectFailure();

    void disconnectSuccess();
}
