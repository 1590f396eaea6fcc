package com.quaralia.ejs.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Answer of one bridge call: {"code":1|0, "msg":"...", "result":{...}}. The call methods may
 * answer from any thread; apply(JSONObject) hands the answer to the page.
 */
public abstract class Callback {

    public abstract void apply(JSONObject response);

    public void apply(int code, String msg, JSONObject result) {
        JSONObject response = new JSONObject();
        try {
            response.put("code", code);
            response.put("msg", msg == null ? "" : msg);
            response.put("result", result == null ? new JSONObject() : result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apply(response);
    }

    public void applySuccess() {
        apply(1, "", new JSONObject());
    }

    public void applySuccess(Map<String, Object> result) {
        apply(1, "", new JSONObject(result));
    }

    public void applyFail(String msg) {
        apply(0, msg, new JSONObject());
    }
}
