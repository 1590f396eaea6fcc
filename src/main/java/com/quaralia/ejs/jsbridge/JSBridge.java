/*
 * Resolves a page's call by module name in a static registry and by method name through
 * reflection, then runs it on the main thread. The Callback's answer goes back through
 * evaluateJavascript, also on the main thread.
 */
package com.quaralia.ejs.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.quaralia.ejs.view.IEJSFragment;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The page's way into Java. The modules (IBridgeImpl classes) are registered by their RegisterName
 * at app start; each page gets one JSBridge under the name "ejs_bridge", whose call(module, method,
 * params, callbackId) runs the module's static method on the main thread. The answer goes back by
 * running EJSBridge.onAnswer(callbackId, {"code":…,"msg":…,"result":…}) in the page.
 */
public class JSBridge {
    /**
     * Static, so every page shares the registry; registering a name again replaces the earlier
     * class.
     */
    private static Map<String, Class<?>> modules = new HashMap<>();

    private IEJSFragment page;
    private WebView webView;

    public static void register(Class<?>... bridgeImpls) {
        for (Class<?> impl : bridgeImpls) {
            try {
                // RegisterName must be a public static String field; a class lacking it is logged
                // and skipped.
                modules.put((String) impl.getField("RegisterName").get(null), impl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public JSBridge(IEJSFragment page, WebView webView) {
        this.page = page;
        this.webView = webView;
    }

    @JavascriptInterface
    public void call(final String module, final String method, final String params, final String callbackId) {
        // JavascriptInterface methods run on a WebView background thread, so both the lookup and
        // the answer are posted to the main looper.
        final Handler main = new Handler(Looper.getMainLooper());
        final Callback callback = new Callback() {
            @Override
            public void apply(final JSONObject response) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // quote turns the id into a JS string literal: id 7 gives
                        // EJSBridge.onAnswer("7",{"code":1,...}).
                        webView.evaluateJavascript("EJSBridge.onAnswer(" + JSONObject.quote(callbackId) + "," + response + ")", null);
                    }
                });
            }
        };
        main.post(new Runnable() {
            @Override
            public void run() {
                Class<?> impl = modules.get(module);
                Method m;
                try {
                    // getMethod finds only public methods with exactly these four parameter types;
                    // invoke passes null as target, so the method has to be static.
                    m = impl == null ? null : impl.getMethod(method, IEJSFragment.class, WebView.class, JSONObject.class, Callback.class);
                } catch (NoSuchMethodException e) {
                    m = null;
                }
                if (m == null) {
                    callback.applyFail("找不到方法：" + module + "." + method);
                    return;
                }
                try {
                    // Empty params become {}. Malformed params, like any exception raised in the
                    // module, end in a code 0 answer with the exception text, which for a module's
                    // own throw is the InvocationTargetException wrapper.
                    m.invoke(null, page, webView, TextUtils.isEmpty(params) ? new JSONObject() : new JSONObject(params), callback);
                } catch (Exception e) {
                    callback.applyFail(e.toString());
                }
            }
        });
    }
}
