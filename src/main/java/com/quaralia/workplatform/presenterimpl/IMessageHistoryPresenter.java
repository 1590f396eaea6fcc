/*
 * History presenter contract: initData reads its input from an Intent, listeners receive
 * RecyclerView item clicks and long clicks, and results go to a single OnResponseListener.
 */
package com.quaralia.workplatform.presenterimpl;

import android.content.Intent;

public interface IMessageHistoryPresenter
{
    /**
     * 添加item点击事件
     */
    void addItemClickListener(RvItemClick.OnRvItemClickListener listener);

    void addItemLongClickListener(RvItemClick.OnRvItemLongClickListener listener);

    /**
     * 初始化数据
     */
    void initData(Intent intent);

    /**
     * 清空历史记录
     */
    void clearData();

    /**
     * 更新信息记录数
     */
    void updateList();

    /**
     * 设置执行结果回调
     */
    void setOnResponseListener(OnResponseListener listener);
}
