/*
 * Keeps the search-history keywords of one search type. It loads them from the local search
 * database on first read, then edits that cached list alongside the database. setSearchType must
 * come before the first getRecordList. getRecordList must run before addRecord, deleteAll or
 * deleteRecord, which use the cached list directly.
 */
package com.quaralia.baseapp.component.search;

import com.quaralia.workplatform.db.SearchDbUtil;

import java.util.List;

/**
 * 数据类型搜索公用页面model
 *
 *
 */
public class CommonSearchModel implements ICommonSearchModel {

    private List<String> recordList;
    private String searchType = "";
    private String keyword;

    @Override
    public List<String> getRecordList() {
        if (recordList == null) {
            recordList = SearchDbUtil.getSearchRecordByType(searchType);
        }
        return recordList;
    }

    @Override
    public void setSearchType(String type) {
        searchType = type;
    }

    @Override
    public void addRecord(String keyword) {
        // Skips a keyword already at the front. Otherwise an earlier copy moves to the front: for
        // example, [b, a, c] plus a gives [a, b, c].
        if (recordList.isEmpty() || !recordList.get(0).equals(keyword)) {// 添加
            SearchDbUtil.addSearchRecord(keyword, searchType);
            recordList.remove(keyword); // 删除本地存在的滞后历史纪录
            recordList.add(0, keyword);
        }
    }

    @Override
    public long deleteAll() {
        long count = SearchDbUtil.deleteSearchRecordByType(searchType);
        // The cached list is touched only when the database reports rows removed.
        if (count > 0) {
            recordList.clear();
        }
        return count;
    }

    @Override
    public long deleteRecord(String keyword) {
        long count = SearchDbUtil.deleteSearchRecord(keyword, searchType);
        if (count > 0) {
            recordList.remove(keyword);
        }
        return count;
    }

    @Override
    public String getKeyword() {
        return keyword;
    }

    @Override
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

}
