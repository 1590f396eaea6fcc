// Stand-in for the ArcGIS map services the map screens ask: identify and query (REST, f=json) over the map features in the seed.
package com.quaralia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Paths (after /arcgis/rest/services/): {service}/MapServer/identify and {service}/MapServer/{layerId}/query.
 * Seed: "gis": {service: [{"id","name","displayField","geometryType","features":[{"attributes","geometry"}]}]},
 * geometries in ArcGIS JSON (x/y, points, paths, rings) in WGS84 degrees.
 */
final class Gis {
    private final JsonObject services;

    Gis(JsonObject services) {
        this.services = services;
    }

    StubServer.Reply handle(String path, Map<String, String> query, Map<String, String> form) {
        Map<String, String> p = new HashMap<>(query);
        p.putAll(form);
        String[] s = path.split("/");
        if (s.length < 3 || !s[1].equals("MapServer") || !services.has(s[0])) return error(404, "Service not found");
        JsonArray layers = services.getAsJsonArray(s[0]);
        try {
            if (s.length == 3 && s[2].equals("identify")) return Api.raw(200, identify(layers, p));
            if (s.length == 4 && s[3].equals("query")) {
                for (JsonObject layer : Api.all(layers)) {
                    if (Api.str(layer, "id").equals(s[2])) return Api.raw(200, query(layer, p));
                }
                return error(404, "Layer not found");
            }
        } catch (RuntimeException e) {
            return error(400, "Unable to complete operation: " + e.getMessage());
        }
        return error(400, "Unsupported request");
    }

    private static StubServer.Reply error(int code, String message) {
        JsonObject e = new JsonObject(), o = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("message", message);
        e.add("details", new JsonArray());
        o.add("error", e);
        return Api.raw(200, o);
    }

    /** layers=all|top|visible[:id,id...]; tolerance in pixels, turned into map units by mapExtent and imageDisplay. */
    private JsonObject identify(JsonArray layers, Map<String, String> p) {
        // The geometryType and sr parameters are ignored here, and the shape is inferred from
        // which JSON keys the geometry has. ArcGIS instead reads the geometry according to
        // geometryType.
        Geom at = Geom.parse(p.get("geometry"));
        String spec = p.containsKey("layers") ? p.get("layers") : "all";
        // A layers value of "visible" behaves exactly like "all" in this stub, since layer
        // visibility is never consulted. In ArcGIS, "visible" limits the search to the layers
        // currently drawn.
        String mode = spec.contains(":") || !spec.matches("[0-9, ]+") ? spec.split(":")[0] : "all";
        List<String> ids = new ArrayList<>();
        String idList = spec.contains(":") ? spec.substring(spec.indexOf(':') + 1) : spec.matches("[0-9, ]+") ? spec : "";
        for (String id : idList.split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
        double tolerance = 0;
        if (p.containsKey("tolerance") && p.containsKey("mapExtent") && p.containsKey("imageDisplay")) {
            Geom extent = Geom.parse(p.get("mapExtent"));
            double width = Double.parseDouble(p.get("imageDisplay").split("[,;]")[0].trim());
            if (width > 0) tolerance = Double.parseDouble(p.get("tolerance")) * (extent.maxX() - extent.minX()) / width;
        }
        boolean withGeometry = !"false".equalsIgnoreCase(p.get("returnGeometry"));
        JsonArray results = new JsonArray();
        for (JsonObject layer : Api.all(layers)) {
            // The layerDefs parameter is ignored, so every feature of a selected layer is a
            // candidate. ArcGIS would first filter each layer by its definition expression.
            if (!ids.isEmpty() && !ids.contains(Api.str(layer, "id"))) continue;
            int before = results.size();
            String display = Api.str(layer, "displayField");
            for (JsonObject f : Api.all(layer.getAsJsonArray("features"))) {
                if (Geom.distance(at, Geom.parse(f.get("geometry").toString())) > tolerance) continue;
                JsonObject r = new JsonObject();
                r.add("layerId", layer.get("id"));
                r.addProperty("layerName", Api.str(layer, "name"));
                r.addProperty("displayFieldName", display);
                r.addProperty("value", Api.str(f.getAsJsonObject("attributes"), display));
                r.add("attributes", f.get("attributes"));
                r.addProperty("geometryType", Api.str(layer, "geometryType"));
                if (withGeometry) r.add("geometry", f.get("geometry"));
                results.add(r);
            }
            if (mode.equals("top") && results.size() > before) break;
        }
        JsonObject o = new JsonObject();
        o.add("results", results);
        return o;
    }

    /** where (default 1=1) and an optional geometry, which a feature must intersect. */
    private JsonObject query(JsonObject layer, Map<String, String> p) {
        String where = p.containsKey("where") && !p.get("where").trim().isEmpty() ? p.get("where") : "1=1";
        // The spatialRel and inSR parameters are ignored, and the only spatial test applied is
        // intersection. ArcGIS honours spatialRel and reprojects the input geometry from inSR.
        Geom within = p.containsKey("geometry") && !p.get("geometry").trim().isEmpty() ? Geom.parse(p.get("geometry")) : null;
        String outFields = p.containsKey("outFields") ? p.get("outFields").trim() : "*";
        boolean withGeometry = !"false".equalsIgnoreCase(p.get("returnGeometry"));
        // The returnCountOnly, returnIdsOnly, orderByFields and resultRecordCount parameters are
        // ignored, so every matching feature comes back in seed order. ArcGIS applies each of
        // these options.
        JsonArray features = new JsonArray();
        for (JsonObject f : Api.all(layer.getAsJsonArray("features"))) {
            JsonObject attributes = f.getAsJsonObject("attributes");
            // Where accepts only a small SQL subset, so syntax such as BETWEEN or function calls
            // throws and is reported as a 400 error. ArcGIS accepts that syntax.
            if (!new Where(where, attributes).matches()) continue;
            if (within != null && Geom.distance(within, Geom.parse(f.get("geometry").toString())) > 0) continue;
            JsonObject out = new JsonObject(), attrs = new JsonObject();
            for (Map.Entry<String, JsonElement> a : attributes.entrySet()) {
                if (outFields.isEmpty() || outFields.equals("*") || (',' + outFields.replace(" ", "") + ',').contains(',' + a.getKey() + ',')) {
                    attrs.add(a.getKey(), a.getValue());
                }
            }
            out.add("attributes", attrs);
            if (withGeometry) out.add("geometry", f.get("geometry"));
            features.add(out);
        }
        // The response always declares wkid 4326 whatever outSR asks for, and it has no fields or
        // fieldAliases members. ArcGIS reprojects the output to outSR and includes both members.
        JsonObject o = new JsonObject(), sr = new JsonObject();
        sr.addProperty("wkid", 4326);
        o.addProperty("displayFieldName", Api.str(layer, "displayField"));
        o.addProperty("geometryType", Api.str(layer, "geometryType"));
        o.add("spatialReference", sr);
        o.add("features", features);
        return o;
    }

    /** Points (kind 0), polylines (1) or polygons (2), as lists of parts of [x, y] vertices. */
    static final class Geom {
        int kind;
        final List<double[][]> parts = new ArrayList<>();

        /** ArcGIS JSON geometry or envelope, or the simple forms "x,y" and "xmin,ymin,xmax,ymax". */
        static Geom parse(String text) {
            Geom g = new Geom();
            String t = text == null ? "" : text.trim();
            if (!t.startsWith("{")) {
                String[] v = t.split(",");
                if (v.length == 2) g.parts.add(new double[][]{{Double.parseDouble(v[0].trim()), Double.parseDouble(v[1].trim())}});
                else if (v.length == 4) g.box(Double.parseDouble(v[0].trim()), Double.parseDouble(v[1].trim()), Double.parseDouble(v[2].trim()), Double.parseDouble(v[3].trim()));
                else throw new IllegalArgumentException("bad geometry: " + t);
                return g;
            }
            JsonObject o = JsonParser.parseString(t).getAsJsonObject();
            if (o.has("x")) {
                g.parts.add(new double[][]{{o.get("x").getAsDouble(), o.get("y").getAsDouble()}});
            } else if (o.has("xmin")) {
                g.box(o.get("xmin").getAsDouble(), o.get("ymin").getAsDouble(), o.get("xmax").getAsDouble(), o.get("ymax").getAsDouble());
            } else if (o.has("points")) {
                for (JsonElement pt : o.getAsJsonArray("points")) g.parts.add(new double[][]{xy(pt)});
            } else {
                g.kind = o.has("paths") ? 1 : 2;
                for (JsonElement part : o.getAsJsonArray(g.kind == 1 ? "paths" : "rings")) {
                    JsonArray a = part.getAsJsonArray();
                    double[][] vertices = new double[a.size()][];
                    for (int i = 0; i < a.size(); i++) vertices[i] = xy(a.get(i));
                    g.parts.add(vertices);
                }
            }
            return g;
        }

        private static double[] xy(JsonElement e) {
            return new double[]{e.getAsJsonArray().get(0).getAsDouble(), e.getAsJsonArray().get(1).getAsDouble()};
        }

        private void box(double x1, double y1, double x2, double y2) {
            kind = 2;
            parts.add(new double[][]{{x1, y1}, {x2, y1}, {x2, y2}, {x1, y2}});
        }

        double minX() {
            double m = Double.MAX_VALUE;
            for (double[][] part : parts) for (double[] v : part) m = Math.min(m, v[0]);
            return m;
        }

        double maxX() {
            double m = -Double.MAX_VALUE;
            for (double[][] part : parts) for (double[] v : part) m = Math.max(m, v[0]);
            return m;
        }

        /** Segments; a point is a segment of length 0, a polygon ring is closed. */
        List<double[][]> segments() {
            List<double[][]> list = new ArrayList<>();
            for (double[][] part : parts) {
                if (kind == 0 || part.length == 1) list.add(new double[][]{part[0], part[0]});
                for (int i = 0; i + 1 < part.length; i++) list.add(new double[][]{part[i], part[i + 1]});
                if (kind == 2 && part.length > 2) list.add(new double[][]{part[part.length - 1], part[0]});
            }
            return list;
        }

        /** Even-odd test over all rings. */
        boolean contains(double[] p) {
            if (kind != 2) return false;
            boolean in = false;
            for (double[][] ring : parts) {
                for (int i = 0, j = ring.length - 1; i < ring.length; j = i++) {
                    if ((ring[i][1] > p[1]) != (ring[j][1] > p[1])
                            && p[0] < (ring[j][0] - ring[i][0]) * (p[1] - ring[i][1]) / (ring[j][1] - ring[i][1]) + ring[i][0]) {
                        in = !in;
                    }
                }
            }
            return in;
        }

        static double distance(Geom a, Geom b) {
            for (double[][] part : b.parts) if (a.contains(part[0])) return 0;
            for (double[][] part : a.parts) if (b.contains(part[0])) return 0;
            double d = Double.MAX_VALUE;
            for (double[][] s : a.segments()) for (double[][] t : b.segments()) d = Math.min(d, segmentDistance(s, t));
            return d;
        }

        private static double segmentDistance(double[][] s, double[][] t) {
            if (cross(s[0], s[1], t[0]) * cross(s[0], s[1], t[1]) < 0 && cross(t[0], t[1], s[0]) * cross(t[0], t[1], s[1]) < 0) return 0;
            return Math.min(Math.min(pointDistance(s[0], t), pointDistance(s[1], t)), Math.min(pointDistance(t[0], s), pointDistance(t[1], s)));
        }

        private static double cross(double[] a, double[] b, double[] c) {
            return (b[0] - a[0]) * (c[1] - a[1]) - (b[1] - a[1]) * (c[0] - a[0]);
        }

        private static double pointDistance(double[] p, double[][] s) {
            double dx = s[1][0] - s[0][0], dy = s[1][1] - s[0][1], len = dx * dx + dy * dy;
            double k = len == 0 ? 0 : Math.max(0, Math.min(1, ((p[0] - s[0][0]) * dx + (p[1] - s[0][1]) * dy) / len));
            return Math.hypot(p[0] - s[0][0] - k * dx, p[1] - s[0][1] - k * dy);
        }
    }

    /** A where clause: comparisons (= <> != < > <= >=), LIKE, IN (...), IS [NOT] NULL, AND, OR, NOT, parentheses. */
    static final class Where {
        private final String s;
        private final JsonObject attributes;
        private int i;

        Where(String s, JsonObject attributes) {
            this.s = s;
            this.attributes = attributes;
        }

        boolean matches() {
            boolean v = or();
            skip();
            if (i < s.length()) throw new IllegalArgumentException("bad where clause at: " + s.substring(i));
            return v;
        }

        private boolean or() {
            boolean v = and();
            while (word("OR")) v = and() | v;
            return v;
        }

        private boolean and() {
            boolean v = not();
            while (word("AND")) v = not() & v;
            return v;
        }

        private boolean not() {
            return word("NOT") ? !not() : comparison();
        }

        private boolean comparison() {
            if (eat('(')) {
                boolean v = or();
                expect(')');
                return v;
            }
            Object left = operand();
            if (word("IS")) {
                boolean negate = word("NOT");
                if (!word("NULL")) throw new IllegalArgumentException("NULL expected");
                return (left == null) != negate;
            }
            boolean negate = word("NOT");
            if (word("LIKE")) {
                Object right = operand();
                if (left == null || right == null) return false;
                String regex = ("\\Q" + right + "\\E").replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q");
                return Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(String.valueOf(left)).matches() != negate;
            }
            if (word("IN")) {
                expect('(');
                boolean found = false;
                do found |= compare(left, operand()) == 0; while (eat(','));
                expect(')');
                return left != null && found != negate;
            }
            skip();
            String op = s.startsWith("<=", i) || s.startsWith(">=", i) || s.startsWith("<>", i) || s.startsWith("!=", i) ? s.substring(i, i + 2)
                    : i < s.length() && "=<>".indexOf(s.charAt(i)) >= 0 ? s.substring(i, i + 1) : null;
            if (op == null) throw new IllegalArgumentException("operator expected at: " + s.substring(i));
            i += op.length();
            Object right = operand();
            if (left == null || right == null) return false;
            int c = compare(left, right);
            switch (op) {
                case "=": return c == 0;
                case "<": return c < 0;
                case ">": return c > 0;
                case "<=": return c <= 0;
                case ">=": return c >= 0;
                default: return c != 0;
            }
        }

        /** A string, a number, or a field (its value, null when absent). */
        private Object operand() {
            skip();
            if (eat('\'')) {
                StringBuilder b = new StringBuilder();
                while (true) {
                    if (i >= s.length()) throw new IllegalArgumentException("unclosed string");
                    char c = s.charAt(i++);
                    if (c != '\'') b.append(c);
                    else if (i < s.length() && s.charAt(i) == '\'') b.append(s.charAt(i++));
                    else return b.toString();
                }
            }
            int start = i;
            while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || "_.-".indexOf(s.charAt(i)) >= 0)) i++;
            String token = s.substring(start, i);
            if (token.isEmpty()) throw new IllegalArgumentException("operand expected at: " + s.substring(start));
            if (Character.isDigit(token.charAt(0)) || token.charAt(0) == '-' || token.charAt(0) == '.') return Double.parseDouble(token);
            for (Map.Entry<String, JsonElement> a : attributes.entrySet()) {
                if (a.getKey().equalsIgnoreCase(token)) {
                    JsonElement v = a.getValue();
                    return v.isJsonNull() ? null : v.getAsJsonPrimitive().isNumber() ? v.getAsDouble() : v.getAsString();
                }
            }
            return null;
        }

        private static int compare(Object a, Object b) {
            if (a == null || b == null) return a == b ? 0 : 1;
            if (a instanceof Double || b instanceof Double) {
                try {
                    return Double.compare(Double.parseDouble(a.toString()), Double.parseDouble(b.toString()));
                } catch (NumberFormatException e) {
                    // compared as text below
                }
            }
            return a.toString().compareTo(b.toString());
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private boolean eat(char c) {
            skip();
            if (i < s.length() && s.charAt(i) == c) {
                i++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!eat(c)) throw new IllegalArgumentException("'" + c + "' expected");
        }

        private boolean word(String w) {
            skip();
            int end = i + w.length();
            if (s.regionMatches(true, i, w, 0, w.length()) && (end == s.length() || !Character.isLetterOrDigit(s.charAt(end)) && s.charAt(end) != '_')) {
                i = end;
                return true;
            }
            return false;
        }
    }
}
