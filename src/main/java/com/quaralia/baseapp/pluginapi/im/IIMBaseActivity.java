/*
 * Lifecycle hooks for an IM screen: broadcast registration, message status, IM login with a
 * callback, resume and stop.
 */
package com.quaralia.baseapp.pluginapi.im;

import com.quaralia.core.net.SimpleCallBack;

public interface IIMBaseActivity {

    void registerBC();

    void unRegisterBC();

    void initMsgStatus();

    void doLoginIM();

    void setOnLoginListener(SimpleCallBack callback);

    void onBaseResume();

    void onBaseStop();
}
