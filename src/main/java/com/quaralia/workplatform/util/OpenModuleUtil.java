/*
 * Opens a module described by a list of name/value ParamBeans. open first checks for a
 * menukey=scan pair and, if one is present, starts a barcode scan bound to the page's fragment or
 * activity. Otherwise getIntent turns the list into either a web page intent or an explicit
 * activity intent, which is started from the page context. Reserved names select the target, and
 * all other pairs become query parameters or extras.
 */
package com.quaralia.workplatform.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.quaralia.baseapp.component.scan.ScanCaptureActivity;
import com.quaralia.baseapp.pluginapi.EJSPluginApi;
import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.workplatform.bean.ParamBean;
import com.google.zxing.integration.android.IntentIntegrator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpenModuleUtil
{
    private IPageControl pageControl;

    public OpenModuleUtil(IPageControl pageControl)
    {
        this.pageControl = pageControl;
    }

    /**
     * 打开模块
     */
    public void open(List<ParamBean> list)
    {
        if (!scan(list))
        {
            // A null intent means nothing is started; that happens with a null list, no target or
            // an unknown class.
            Intent intent = getIntent(pageControl.getContext(), list);
            if (intent != null)
                pageControl.getContext().startActivity(intent);
        }
    }

    /**
     * 获取要打开的模块意图
     */
    public static Intent getIntent(Context context, List<ParamBean> list)
    {
        if (list == null)
        {
            return null;
        }
        Intent openIntent = null;
        String url = null;
        String className = null;
        //        url 要增加的参数
        Map<String, String> params = new HashMap<>();
        for (ParamBean bean : list)
        {
            // Reserved names are consumed here. When a name repeats, the last value wins for the
            // URL, the class and each extra.
            if ("ios-enter".equals(bean.name) || "tip-rest-url".equals(bean.name))
            {
                continue;
            }
            else if ("h5-enter".equals(bean.name))
            {
                url = bean.value;
                continue;
            }
            else if ("android-enter".equals(bean.name))
            {
                className = bean.value;
                continue;
            }
            else
            {
                params.put(bean.name, bean.value);
            }
        }

        // A web URL takes precedence over an activity class when both are given.
        if (!TextUtils.isEmpty(url))
        {
            String param = "";
            for (String key : params.keySet())
            {
                param += "&" + key + "=" + Uri.encode(params.get(key));
            }
            if (!url.contains("?"))
            {
                // If the URL has no query yet, the leading & becomes ?: url "page.html" with param
                // a="x y" gives "page.html?a=x%20y". Parameter order follows HashMap iteration,
                // which is not fixed.
                param = param.replaceFirst("&", "?");
            }
            url += param;
            openIntent = EJSPluginApi.getIntent(context, url);
        }
        else if (!TextUtils.isEmpty(className))
        {
            try
            {
                // The class is loaded by name; a ClassNotFoundException is printed and leaves the
                // intent null.
                Class clazz = Class.forName(className);
                if (clazz != null)
                {
                    openIntent = new Intent(context, clazz);
                    for (String key : params.keySet())
                    {
                        openIntent.putExtra(key, params.get(key));
                    }
                }
            }
            catch (ClassNotFoundException e)
            {
                e.printStackTrace();
            }
        }

        return openIntent;
    }

    private boolean scan(List<ParamBean> list)
    {
        if (list != null)
        {
            for (ParamBean paramBean : list)
            {
                if (TextUtils.equals(paramBean.name, "menukey") && TextUtils.equals(paramBean.value, "scan"))
                {
                    IntentIntegrator integrator = null;
                    // A fragment, when present, gets the scan so that its own onActivityResult
                    // receives the result; the activity is used only when there is no fragment.
                    if (pageControl.getFragment() != null)
                    {
                        if (pageControl.getFragment() instanceof Fragment)
                        {
                            integrator = IntentIntegrator.forSupportFragment((Fragment) pageControl
                                    .getFragment());
                        }
                        else if (pageControl.getFragment() instanceof android.app.Fragment)
                        {
                            integrator = IntentIntegrator.forFragment((android.app.Fragment) pageControl
                                    .getFragment());
                        }
                    }
                    else if (pageControl.getActivity() != null)
                    {
                        integrator = new IntentIntegrator(pageControl.getActivity());
                    }

                    if (integrator != null)
                    {

                        integrator.setCaptureActivity(ScanCaptureActivity.class);
                        integrator.initiateScan();
                    }

                    // True is returned even when no integrator could be made, so open then starts
                    // nothing.
                    return true;
                }
            }
        }
        return false;
    }
}
