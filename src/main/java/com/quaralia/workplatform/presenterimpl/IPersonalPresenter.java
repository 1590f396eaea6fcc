/*
 * Contract for a personal page built from groups of rows, each row a string-to-string map. Callers
 * append groups, swap the whole nested list, read the defaults, hook row clicks and refresh the UI
 * on resume.
 */
package com.quaralia.workplatform.presenterimpl;

import android.view.View;

import java.util.List;
import java.util.Map;

public interface IPersonalPresenter
{
    /**
     * 添加页码列表
     */
    void addItems(List<Map<String, String>> items);

    /**
     * 返回新数据列表
     */
    List<List<Map<String, String>>> getItemLists();

    /**
     * 设置新数据列表
     */
    void setItemList(List<List<Map<String, String>>> newList);

    /**
     * 返回默认列表
     */
    List<List<Map<String, String>>> getDefaultItemLists();

    /**
     * 对默认页码添加点击监听
     */
    void addItemClickListener(View.OnClickListener onClickListener);

    /**
     * Fragment处于onResume时的回调，通常处理UI更新内容
     */
    void onResume();
}
