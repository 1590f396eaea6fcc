package com.quaralia.mqttshell;

/**
 * Topics to subscribe after connecting, each with the QoS at the same index.
 */
public class SubscibeModel {

    private final String[] topics;
    private final int[] qos;

    public SubscibeModel(String[] topics, int[] qos) {
        this.topics = topics;
        this.qos = qos;
    }

    public String[] getTopics() {
        return topics;
    }

    public int[] getQos() {
        return qos;
    }
}
