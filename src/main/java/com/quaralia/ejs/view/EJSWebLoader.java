/*
 * Builds the WebView in onCreate, exposes a JSBridge bound to this activity and loads the bean's
 * url. Bridge modules reach native screens through openForResult, which keeps one pending Callback
 * and answers it from onActivityResult. Back presses, from the system or the nav bar, walk the web
 * history before leaving.
 */
package com.quaralia.ejs.view;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.baseapp.baseactivity.control.PageControl;
import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.JSBridge;

import org.json.JSONException;
import org.json.JSONTokener;

import java.util.HashMap;
import java.util.Map;

/**
 * H5 page container: loads EJSBean.url in a WebView under the page's nav bar, whose title
 * follows the page title. Extras: "bean" (EJSBean), "orientation" (int, optional). The page calls
 * Java through the JSBridge named "ejs_bridge".
 */
public class EJSWebLoader extends FrmBaseActivity implements IEJSFragment {

    private WebView webView;
    private Callback resultCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bean extra is required: its pageStyle, orientation and url are read without a null
        // check.
        EJSBean bean = (EJSBean) getIntent().getSerializableExtra("bean");
        // The nav bar style travels in the bean; FrmBaseActivity reads it from the extra.
        if (!getIntent().hasExtra(PageControl.PAGE_STYLE)) {
            getIntent().putExtra(PageControl.PAGE_STYLE, bean.pageStyle);
        }
        super.onCreate(savedInstanceState);
        // An explicit orientation extra overrides the bean's value.
        setRequestedOrientation(getIntent().getIntExtra("orientation", bean.orientation));

        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // With a WebViewClient set, links load inside this WebView instead of going to another
        // app.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new JSBridge(this, webView), "ejs_bridge");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitle(title);
            }
        });
        setLayout(webView);
        webView.loadUrl(bean.url);
    }

    @Override
    public IPageControl getPageControl() {
        return pageControl;
    }

    @Override
    public void openForResult(Intent intent, Callback callback) {
        // Only one request is tracked: a second call before the result replaces the earlier
        // callback, which is then never answered.
        resultCallback = callback;
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one openForResult uses; other codes belong to other callers.
        if (requestCode != 1 || resultCallback == null) {
            return;
        }
        if (resultCode == RESULT_OK && data != null && data.hasExtra("resultData")) {
            // resultData is JSON (EJSUtil.ejsResult); it is handed on as JSON, or as text if it is not.
            Map<String, Object> result = new HashMap<>();
            try {
                // JSONTokener keeps the value's JSON type: {"a":1} becomes an object, [1] an array
                // and 12 a number.
                result.put("resultData", new JSONTokener(data.getStringExtra("resultData")).nextValue());
            } catch (JSONException e) {
                result.put("resultData", data.getStringExtra("resultData"));
            }
            resultCallback.applySuccess(result);
        } else {
            resultCallback.applyFail("取消");
        }
        // Cleared so a later result with the same code cannot answer the same call twice.
        resultCallback = null;
    }

    @Override
    public void onNbBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity finishes its own teardown.
        webView.destroy();
        super.onDestroy();
    }
}
