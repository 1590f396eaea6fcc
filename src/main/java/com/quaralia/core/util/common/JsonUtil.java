/*
 * Reads Gson JSON trees: it pulls a readable error message out of a response body and converts
 * each element of an array to a given class.
 */
package com.quaralia.core.util.common;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Json工具
 */
public class JsonUtil {

    /**
     * 从返回内容中取错误提示：先取status.text，再依次取text、error_description、message，都没有时为""
     */
    public static String getTextFromErrorBody(JsonObject body) {
        // A null body yields the empty string, as does a body in which no candidate field holds a
        // non-empty primitive.
        if (body == null) {
            return "";
        }
        // status.text takes priority over all top-level fields; a status that is not an object, or
        // whose text is empty, falls through to them.
        if (body.has("status") && body.get("status").isJsonObject()) {
            String text = getString(body.getAsJsonObject("status"), "text");
            if (!text.isEmpty()) {
                return text;
            }
        }
        // Order matters: for example, a body with both text and message returns text.
        for (String key : new String[]{"text", "error_description", "message"}) {
            String text = getString(body, key);
            if (!text.isEmpty()) {
                return text;
            }
        }
        return "";
    }

    private static String getString(JsonObject obj, String key) {
        JsonElement e = obj.get(key);
        // A missing key, JSON null, an object or an array all give "", so a key holding an object
        // is skipped like a missing one; numbers and booleans come back as their text.
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    /**
     * 把JsonArray中的每一项解析为clazz
     */
    public static <T> List<T> parseJsonArray(JsonArray array, Class<T> clazz) {
        // One Gson instance serves all elements. An element that doesn't fit clazz makes fromJson
        // throw, and no partial list is returned.
        Gson gson = new Gson();
        List<T> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(gson.fromJson(e, clazz));
        }
        return list;
    }
}
