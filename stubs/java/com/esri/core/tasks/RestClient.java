// Stand-in helper for the ArcGIS Android runtime's tasks (not a runtime class): sends a task's request to the
// map-service path of its URL at the host named by the system property esri.host (default the stand-in
// server on 127.0.0.1), never to the host written in the URL, and converts ArcGIS REST JSON.
package com.esri.core.tasks;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.MultiPath;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.Polyline;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RestClient {
    public static final String HOST_PROPERTY = "esri.host";
    public static final String DEFAULT_HOST = "http://127.0.0.1:8090";

    /**
     * GETs {host}{path of serviceUrl}/{operation}?params and returns the JSON answer. An ArcGIS
     * error answer ({"error":{...}}) or an HTTP error status is thrown.
     */
    public static JsonObject get(String serviceUrl, String operation, Map<String, String> params) throws Exception {
        String path = URI.create(serviceUrl).getRawPath();
        if (path == null) {
            path = "";
        }
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        String host = System.getProperty(HOST_PROPERTY, DEFAULT_HOST);
        if (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        StringBuilder url = new StringBuilder(host).append(path).append('/').append(operation);
        char sep = '?';
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null) {
                url.append(sep).append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                sep = '&';
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
        try {
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            Reader reader = new InputStreamReader(conn.getInputStream(), "UTF-8");
            try {
                JsonObject answer = JsonParser.parseReader(reader).getAsJsonObject();
                if (answer.has("error")) {
                    JsonObject error = answer.getAsJsonObject("error");
                    throw new Exception(error.has("message") ? error.get("message").getAsString() : error.toString());
                }
                return answer;
            } finally {
                reader.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    public static String geometryType(Geometry geometry) {
        switch (geometry.getType()) {
            case POINT:
                return "esriGeometryPoint";
            case ENVELOPE:
                return "esriGeometryEnvelope";
            case POLYLINE:
                return "esriGeometryPolyline";
            default:
                return "esriGeometryPolygon";
        }
    }

    public static String toJson(Geometry geometry) {
        JsonObject json = new JsonObject();
        if (geometry instanceof Point) {
            json.addProperty("x", ((Point) geometry).getX());
            json.addProperty("y", ((Point) geometry).getY());
        } else if (geometry instanceof Envelope) {
            Envelope env = (Envelope) geometry;
            json.addProperty("xmin", env.getXMin());
            json.addProperty("ymin", env.getYMin());
            json.addProperty("xmax", env.getXMax());
            json.addProperty("ymax", env.getYMax());
        } else {
            MultiPath multiPath = (MultiPath) geometry;
            boolean ring = geometry instanceof Polygon;
            JsonArray paths = new JsonArray();
            for (int p = 0; p < multiPath.getPathCount(); p++) {
                JsonArray path = new JsonArray();
                int start = multiPath.getPathStart(p), end = multiPath.getPathEnd(p);
                for (int i = start; i < end; i++) {
                    path.add(vertex(multiPath.getPoint(i)));
                }
                // ArcGIS rings are written closed.
                if (ring && end - start > 1 && !multiPath.getPoint(start).equals(multiPath.getPoint(end - 1))) {
                    path.add(vertex(multiPath.getPoint(start)));
                }
                paths.add(path);
            }
            json.add(ring ? "rings" : "paths", paths);
        }
        return json.toString();
    }

    private static JsonArray vertex(Point p) {
        JsonArray v = new JsonArray();
        v.add(p.getX());
        v.add(p.getY());
        return v;
    }

    /**
     * Reads an ArcGIS REST geometry: {x,y}, {xmin,...}, {paths} or {rings}. Anything else gives null.
     */
    public static Geometry fromJson(JsonElement element) {
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        JsonObject json = element.getAsJsonObject();
        if (json.has("x") && !json.get("x").isJsonNull()) {
            return new Point(json.get("x").getAsDouble(), json.get("y").getAsDouble());
        }
        if (json.has("xmin")) {
            return new Envelope(json.get("xmin").getAsDouble(), json.get("ymin").getAsDouble(),
                    json.get("xmax").getAsDouble(), json.get("ymax").getAsDouble());
        }
        MultiPath multiPath;
        JsonArray paths;
        if (json.has("paths")) {
            multiPath = new Polyline();
            paths = json.getAsJsonArray("paths");
        } else if (json.has("rings")) {
            multiPath = new Polygon();
            paths = json.getAsJsonArray("rings");
        } else {
            return null;
        }
        for (JsonElement path : paths) {
            JsonArray vertices = path.getAsJsonArray();
            for (int i = 0; i < vertices.size(); i++) {
                JsonArray v = vertices.get(i).getAsJsonArray();
                if (i == 0) {
                    multiPath.startPath(v.get(0).getAsDouble(), v.get(1).getAsDouble());
                } else {
                    multiPath.lineTo(v.get(0).getAsDouble(), v.get(1).getAsDouble());
                }
            }
        }
        return multiPath;
    }

    /**
     * Attribute values as plain Java values: String, Boolean, Integer or Long for whole numbers,
     * Double otherwise, null for JSON null.
     */
    public static Map<String, Object> attributes(JsonElement element) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        if (element == null || !element.isJsonObject()) {
            return map;
        }
        for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
            JsonElement v = e.getValue();
            Object value;
            if (v.isJsonNull()) {
                value = null;
            } else if (!v.isJsonPrimitive()) {
                value = v.toString();
            } else {
                JsonPrimitive p = v.getAsJsonPrimitive();
                if (p.isBoolean()) {
                    value = p.getAsBoolean();
                } else if (p.isNumber()) {
                    double d = p.getAsDouble();
                    if (d == Math.rint(d) && Math.abs(d) <= Integer.MAX_VALUE) {
                        value = (int) d;
                    } else if (d == Math.rint(d) && Math.abs(d) < 9.0E15) {
                        value = (long) d;
                    } else {
                        value = d;
                    }
                } else {
                    value = p.getAsString();
                }
            }
            map.put(e.getKey(), value);
        }
        return map;
    }
}
