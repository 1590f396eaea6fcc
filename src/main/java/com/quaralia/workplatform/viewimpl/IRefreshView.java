package com.quaralia.workplatform.viewimpl;

import com.quaralia.core.ui.app.IBaseView;

/**
 * 带有刷新的View
 */
public interface IRefreshView extends IBaseView {

    /**
     * 刷新数据
     */
    @Deprecated
    void refreshData();

    /**
     * 刷新显示一些信息
     *
     * @param tip
     *         消息对象
     */
    void refreshTip(Object tip);
}
