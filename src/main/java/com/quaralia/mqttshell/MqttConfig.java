package com.quaralia.mqttshell;

/**
 * Connection settings for one MQTT client: broker URI, client id, credentials, the topics to
 * subscribe after connecting, and where debug logs are written.
 */
public class MqttConfig {

    private final String serverUri;
    private final String clientid;
    private final String userName;
    private final String password;
    private String logPath;
    private boolean debug;
    private SubscibeModel subscibeModel;

    public MqttConfig(String serverUri, String clientid, String userName, String password) {
        this.serverUri = serverUri;
        this.clientid = clientid;
        this.userName = userName;
        this.password = password;
    }

    public String getServerUri() {
        return serverUri;
    }

    public String getClientid() {
        return clientid;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getLogPath() {
        return logPath;
    }

    /**
     * Folder for the client's log file; only written when debug is on.
     */
    public void setLogPath(String logPath) {
        this.logPath = logPath;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDubug(boolean debug) {
        this.debug = debug;
    }

    public SubscibeModel getSubscibeModel() {
        return subscibeModel;
    }

    public void setSubscibeModel(SubscibeModel subscibeModel) {
        this.subscibeModel = subscibeModel;
    }
}
