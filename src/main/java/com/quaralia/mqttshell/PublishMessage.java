package com.quaralia.mqttshell;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * A message to publish and its topic; handed back in the publish callbacks.
 */
public class PublishMessage {

    private final String topic;
    private final MqttMessage message;

    public PublishMessage(String topic, MqttMessage message) {
        this.topic = topic;
        this.message = message;
    }

    public String getTopic() {
        return topic;
    }

    public MqttMessage getMessage() {
        return message;
    }
}
