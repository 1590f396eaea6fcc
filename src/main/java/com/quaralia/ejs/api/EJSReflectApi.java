/*
 * Builds and launches intents that open a URL in EJSWebLoader, reading the optional orientation
 * and pageStyle numbers from the URL's query string into the EJSBean sent as "bean".
 */
package com.quaralia.ejs.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSWebLoader;

public class EJSReflectApi {
    public static String getVersion() {
        return "3.1.2.1";
    }

    public static void openPage(Context context, String url) {
        context.startActivity(getIntent(context, url));
    }

    public static Intent getIntent(Context context, String url) {
        Intent intent = new Intent(context, EJSWebLoader.class);
        EJSBean bean = new EJSBean(url);
        Uri uri = Uri.parse(url);
        String orientation = uri.getQueryParameter("orientation");
        String pageStyle = uri.getQueryParameter("pageStyle");
        // A non-numeric value is logged and skipped, and the bean is still sent; e.g.
        // "?orientation=x&pageStyle=1" throws on orientation first, so pageStyle stays unset too.
        try {
            if (!TextUtils.isEmpty(orientation)) {
                bean.orientation = Integer.parseInt(orientation);
                // Only orientation is also copied as a separate extra; pageStyle travels only
                // inside the bean.
                intent.putExtra("orientation", bean.orientation);
            }
            if (!TextUtils.isEmpty(pageStyle)) {
                bean.pageStyle = Integer.parseInt(pageStyle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra("bean", bean);
        return intent;
    }

}
