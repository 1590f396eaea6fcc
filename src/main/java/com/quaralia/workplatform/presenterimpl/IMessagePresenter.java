/*
 * Message list presenter contract. Each entry is addressed by an isGroup flag plus an int rid, and
 * per-entry actions toggle pinning, ignore unread state or delete it. Item click listeners, a
 * refresh callback and a total tip count serve the view.
 */
package com.quaralia.workplatform.presenterimpl;

public interface IMessagePresenter
{
    /**
     * 更新信息列表
     *
     */
    void updateList();

    /**
     * 添加Item点击监听器
     *
     */
    void addItemClickListener(RvItemClick.OnRvItemClickListener listener);

    void addItemLongClickListener(RvItemClick.OnRvItemLongClickListener listener);


    /**
     * 信息设为顶置
     *
     * @param isGroup 是否为群组
     * @param rid     信息Id
     */
    void setTopOrNotMessage(boolean isGroup, int rid);

    /**
     * 忽略未读信息
     */
    void ingnoreMessage(boolean isGroup, int rid);

    /**
     * 删除点击的信息
     *
     */
    void deleteMessage(boolean isGroup, int rid);


    /**
     * 设置刷新完成后的回调
     *
     */
    void setOnResponseListener(OnResponseListener listener);

    int getAllTips();
}
