package com.quaralia.ejs.view;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.baseapp.baseactivity.control.PageControl;
import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.ejs.bean.EJSBean;

/**
 * H5 page container: loads EJSBean.url in a WebView under the page's nav bar, whose title
 * follows the page title. Extras: "bean" (EJSBean), "orientation" (int, optional).
 */
public class EJSWebLoader extends FrmBaseActivity implements IEJSFragment {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EJSBean bean = (EJSBean) getIntent().getSerializableExtra("bean");
        // The nav bar style travels in the bean; FrmBaseActivity reads it from the extra.
        if (!getIntent().hasExtra(PageControl.PAGE_STYLE)) {
            getIntent().putExtra(PageControl.PAGE_STYLE, bean.pageStyle);
        }
        super.onCreate(savedInstanceState);
        setRequestedOrientation(getIntent().getIntExtra("orientation", bean.orientation));

        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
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
        webView.destroy();
        super.onDestroy();
    }
}
