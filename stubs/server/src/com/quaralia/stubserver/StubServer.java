// Stand-in for the platform server the app talks to: JDK HttpServer + embedded Moquette MQTT broker, on 127.0.0.1 only.
package com.quaralia.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.IAuthenticator;
import io.moquette.interception.InterceptHandler;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Start: {@code StubServer.start(httpPort, mqttPort)} (0 picks a free port), or {@code main [httpPort [mqttPort]]}
 * (defaults 8090 / 1883, or the system properties stub.httpPort / stub.mqttPort).
 * The app's platform_url is {@link #platformUrl()}; all other base URLs are handed out by getAppParams.
 */
public class StubServer {
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Server broker = new Server();
    private final Api api;
    private final int mqttPort;
    private final List<Req> log = new ArrayList<>();

    private StubServer(int httpPort, int mqttPort) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
        JsonObject seed = JsonParser.parseString(new String(readAll(resource("seed.json")), StandardCharsets.UTF_8)
                .replace("{host}", "127.0.0.1:" + httpPort())).getAsJsonObject();
        final JsonObject mqtt = seed.getAsJsonObject("mqtt");
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        if (mqttPort == 0) {
            try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                mqttPort = free.getLocalPort();
            }
        }
        props.setProperty("port", String.valueOf(mqttPort));
        props.setProperty("websocket_port", "disabled");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("telemetry_enabled", "false");
        props.setProperty("allow_anonymous", "false");
        // Only the app's fixed MQTT user and password (CommonInfo.initPlatformConfig), kept in the seed, may connect.
        IAuthenticator auth = new IAuthenticator() {
            @Override
            public boolean checkValid(String clientId, String username, byte[] password) {
                return mqtt.get("username").getAsString().equals(username) && password != null
                        && mqtt.get("password").getAsString().equals(new String(password, StandardCharsets.UTF_8));
            }
        };
        broker.startServer(new MemoryConfig(props), Collections.<InterceptHandler>emptyList(), null, auth, null);
        this.mqttPort = mqttPort;
        api = new Api(this, seed);
        http.createContext("/", this::exchange);
        http.setExecutor(pool);
        http.start();
    }

    public static StubServer start(int httpPort, int mqttPort) throws IOException {
        return new StubServer(httpPort, mqttPort);
    }

    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.httpPort", 8090);
        int mqttPort = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("stub.mqttPort", 1883);
        final StubServer server = start(httpPort, mqttPort);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Stand-in platform server (not the real one): platform_url " + server.platformUrl()
                + " , MQTT tcp://127.0.0.1:" + server.mqttPort() + " , admin POST " + server.baseUrl() + "rest/admin/sendmessage");
        Thread.currentThread().join();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        broker.stopServer();
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int mqttPort() {
        return mqttPort;
    }

    /** http://127.0.0.1:port/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + httpPort() + "/";
    }

    /** The value for the app's platform_url string. */
    public String platformUrl() {
        return baseUrl() + "rest/client/";
    }

    /** What the admin endpoint does: store a message for a user and publish it to topic-common-message-userguid. */
    public JsonObject sendMessage(JsonObject message) {
        synchronized (api) {
            return api.sendMessage(message);
        }
    }

    /** Makes every issued access token expired, so the next call answers 403 and the app refreshes. */
    public void expireTokens() {
        synchronized (api) {
            api.expireTokens();
        }
    }

    /** How many requests the server has had so far. */
    public int requestCount() {
        synchronized (api) {
            return log.size();
        }
    }

    /** The JSON parameters of every request so far whose path ends with /name, oldest first. */
    public List<JsonObject> requests(String name) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (api) {
            for (Req r : log) if (r.path.endsWith("/" + name)) out.add(r.params.deepCopy());
        }
        return out;
    }

    /** Adds a user (the seed's user fields) to the organisation, created now. */
    public void addUser(JsonObject user) {
        synchronized (api) {
            api.addUser(user);
        }
    }

    void publish(String topic, String payload) {
        broker.internalPublish(MqttMessageBuilders.publish().topicName(topic).retained(false).qos(MqttQoS.AT_LEAST_ONCE)
                .payload(Unpooled.copiedBuffer(payload.getBytes(StandardCharsets.UTF_8))).build(), "stubserver");
    }

    static InputStream resource(String name) {
        return StubServer.class.getResourceAsStream("/stubserver/" + name);
    }

    static byte[] readAll(InputStream in) throws IOException {
        if (in == null) return null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** One request as the handlers see it. */
    static final class Req {
        String path;
        String bearer = "";
        Map<String, String> query = new HashMap<>();
        Map<String, String> form = new HashMap<>();
        JsonObject params = new JsonObject();
        String fileName;
        byte[] fileBytes;
    }

    /** One reply. */
    static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = read(ex);
            synchronized (api) {
                log.add(req);
                reply = api.handle(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Api.error(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.path = ex.getRequestURI().getPath();
        fields(ex.getRequestURI().getRawQuery(), false, r.query);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) r.bearer = auth.substring(7).trim();
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (type.startsWith("multipart/")) {
            multipart(r, body, type);
            return r;
        }
        // The app's usual client sends GBK text that is not percent-encoded (params={"a":"b"}); the upload
        // client and other callers send standard percent-encoded UTF-8. Both are accepted everywhere.
        boolean raw = type.contains("gbk");
        String text = new String(body, raw ? Charset.forName("GBK") : StandardCharsets.UTF_8);
        String json = null;
        if (text.trim().startsWith("{")) {
            json = text;
        } else if (text.startsWith("params=") || text.startsWith("param=")) {
            json = text.substring(text.indexOf('=') + 1);
            if (!json.trim().startsWith("{")) json = decode(json);
        } else {
            fields(text, raw, r.form);
            json = r.form.containsKey("params") ? r.form.get("params") : r.form.get("param");
        }
        if (json != null && !json.trim().isEmpty()) r.params = JsonParser.parseString(json).getAsJsonObject();
        return r;
    }

    private static void fields(String text, boolean raw, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(raw ? k : decode(k), raw ? v : decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static void multipart(Req r, byte[] body, String type) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!b.find()) return;
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + b.group(1)))) {
            int h = part.indexOf("\r\n\r\n");
            if (part.startsWith("--") || h < 0) continue;
            String head = part.substring(0, h), content = part.substring(h + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (file.find()) {
                r.fileName = new String(file.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                r.fileBytes = bytes;
            } else if (name.find()) {
                r.form.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}
