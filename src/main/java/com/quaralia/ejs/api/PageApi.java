package com.quaralia.ejs.api;

import android.content.Intent;
import android.webkit.WebView;

import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.IEJSFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Opens a native screen for a result: className names the Activity; the parameters go along as
 * String extras (a JSON array as a String[]). The screen's "resultData" answers the call; a cancel
 * answers code 0.
 */
public class PageApi implements IBridgeImpl {
    public static String RegisterName = "page";

    public static void openForResult(IEJSFragment webLoader, WebView wv, JSONObject param, Callback callback) {
        Intent intent = new Intent().setClassName(wv.getContext(), param.optString("className"));
        for (Iterator<String> keys = param.keys(); keys.hasNext(); ) {
            String key = keys.next();
            JSONArray array = param.optJSONArray(key);
            if (array == null) {
                intent.putExtra(key, param.optString(key));
            } else {
                String[] values = new String[array.length()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = array.optString(i);
                }
                intent.putExtra(key, values);
            }
        }
        webLoader.openForResult(intent, callback);
    }
}
