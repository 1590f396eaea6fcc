/*
 * Declares recent-conversation access: a sized list, broadcast registration, and per-conversation
 * delete, pin and unread handling by tag and type.
 */
package com.quaralia.baseapp.pluginapi.im;

import java.util.List;

public interface IIMRecent {

    List getRecentList(int size);

    void registerBC();

    void unRegisterBC();

    void deleteRecent(String tag, int type);

    void setTop(boolean isTop, String tag, int type);

    void ingnoreUnread(String tag, int type);
}
