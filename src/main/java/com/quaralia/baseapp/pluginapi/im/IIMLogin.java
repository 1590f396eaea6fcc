/*
 * Declares IM login steps: server setup from a Context, a callback-driven presenter returned as
 * Object, account clearing and login.
 */
package com.quaralia.baseapp.pluginapi.im;

import android.content.Context;

import com.quaralia.core.net.SimpleCallBack;

public interface IIMLogin {

    void setSeverInfo(Context ctx);

    Object createLoginPresenter(Context context, SimpleCallBack callback);

    void clearAccount();

    void loginIM(String account, String password);
}
