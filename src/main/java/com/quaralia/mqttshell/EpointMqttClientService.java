package com.quaralia.mqttshell;

import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * One MQTT connection. start() and publish() return at once; results arrive through
 * EpointMqttClientServiceCallback on the client's own threads. stop() waits for the broker, so it
 * must not run on the UI thread.
 */
public interface EpointMqttClientService {

    boolean isConnected();

    /**
     * Connects, then subscribes the config's topics.
     */
    void start() throws MqttException;

    void publish(PublishMessage publishMessage) throws MqttException;

    /**
     * Disconnects cleanly and releases the client.
     */
    void stop();

    /**
     * Drops the connection (or a connect still in progress) without waiting and releases the client.
     */
    void stopForcibly();
}
