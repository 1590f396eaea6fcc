/*
 * Model contract for search history: a cached keyword list for one search type, with adding,
 * deleting and a stored keyword.
 */
package com.quaralia.baseapp.component.search;

import java.util.List;

/**
 * 数据类型搜索model层
 *
 *
 */
public interface ICommonSearchModel {

    /**
     * 获取搜索记录
     */
    List<String> getRecordList();

    void setSearchType(String type);

    /**
     * 保存搜索历史
     */
    void addRecord(String keyword);

    /**
     * 清除搜索历史
     */
    long deleteAll();

    /**
     * Returns the number of stored rows removed.
     */
    long deleteRecord(String keyword);

    String getKeyword();

    void setKeyword(String keyword);

}
