/*
 * Callbacks the list data controller uses on the list screen: search bar, adapter refresh, refresh
 * state and menu toggles.
 */
package com.quaralia.baseapp.component.template.listview;

/**
 * provide presetner control control listview
 */

public interface IListView {

    void showSearchBar();

    void hideSearchBar();

    void refreshAdapter();

    void setRefreshEnable(boolean enable);

    void setMenuEnable(boolean enable);

    void stopRefreshing();
}
