package com.quaralia.workplatform.viewimpl;

import com.quaralia.workplatform.bean.MessageBean;

/**
 * 消息界面
 */
public interface IMessageView extends IRefreshView {

    /**
     * 跳到消息历史
     *
     * @param bean
     *         选中的消息
     */
    @Deprecated
    void goMessageHistory(MessageBean bean);

    /**
     * 跳转搜索界面
     *
     * @param isVoice
     *         是否是语音搜索
     */
    void goSearchActivity(boolean isVoice);
}
