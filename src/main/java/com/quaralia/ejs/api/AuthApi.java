/*
 * Bridge methods that give a web page the current access token, refresh it through TokenPresenter,
 * and read the stored user info. Both token methods read CommonInfo's cached token, and
 * refreshToken reads it only after a successful refresh. getUserInfo reads the stored config value
 * on a new thread.
 */
package com.quaralia.ejs.api;

import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.IEJSFragment;
import com.quaralia.workplatform.presenter.TokenPresenter;
import com.quaralia.workplatform.util.CommonInfo;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AuthApi implements IBridgeImpl {
    public static String RegisterName = "auth";

    public static void getToken(IEJSFragment webLoader, WebView wv, JSONObject param, Callback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("access_token", CommonInfo.getInstance().getToken().access_token);
        callback.applySuccess(map);
    }

    public static void refreshToken(IEJSFragment webLoader, WebView wv, JSONObject param, Callback callback) {
        // Only the string "1" turns automatic error handling on; it defaults to "1" when absent,
        // and any other value turns it off.
        boolean isAutoDealError = "1".equals(param.optString("isAutoDealError", "1"));
        new TokenPresenter(webLoader.getPageControl(), new SimpleCallBack() {
            @Override
            public void onResponse(Object o) {
                // The token is read only after the refresh succeeds, so the refreshed value is
                // returned.
                Map<String, Object> map = new HashMap<>();
                map.put("access_token", CommonInfo.getInstance().getToken().access_token);
                callback.applySuccess(map);
            }

            @Override
            public void onFailure(int code, @Nullable String errorText, @Nullable JsonObject data) {
                // errorText may be null and is passed on as it is.
                callback.applyFail(errorText);
            }
        }).setAutoDealError(isAutoDealError).refreshToken();
    }

    public static void getUserInfo(IEJSFragment webLoader, WebView wv, JSONObject param, Callback callback) {
        // The config read runs on a new thread, so the callback is invoked from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                map.put("userInfo", FrmDbUtil.getConfigValue("key_userInfo"));
                callback.applySuccess(map);
            }
        }).start();
    }
}
