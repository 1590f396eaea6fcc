/*
 * Entry contract for an instant-messaging module: setup, access to login, screen and recent-chat
 * presenters, notification and earpiece settings, logout, history and contact access, group sync,
 * and opening chat or contact-list screens.
 */
package com.quaralia.baseapp.pluginapi.im;

import android.app.Application;
import android.content.Context;

import java.util.List;

public interface IIMInvoke {
    void init(Application application);

    IIMLogin getLoginPresenter();

    IIMBaseActivity getBaseActivityPresenter(Context context);

    int getIMType();

    IIMRecent getRecentPresenter(Context context);

    void setNotifySound(boolean notify);

    void setNotifyVibrate(boolean isNotifyShake);

    void setVoiceEarphone(boolean isVoiceEarphoen);

    boolean getVoiceEarphoneOpen();

    void logout();

    void logoutOnNoResponse();

    void clearAllMsgHistory(Context context);

    /**
     * Returns an untyped List, so callers must know the element type.
     */
    List getContactList(Context context, String tag, Integer type);

    void synGroups();

    void goChatToPersonActivity(Context context, String userTag);

    void goChatToDiscussActivity(Context context, String userTag);

    void goChatToGroupActivity(Context context, String userTag);

    void goContactGroupListActivity(Context context);

    void goContactDiscussListActivity(Context context);
}
