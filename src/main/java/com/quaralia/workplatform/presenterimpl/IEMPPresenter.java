package com.quaralia.workplatform.presenterimpl;

/**
 * EMP 业务Presenter接口
 */
public interface IEMPPresenter
{
    /**
     * 检查平台信息是否一致
     */
    void checkPlatform();

    /**
     * @param dealError 是否自动处理错误
     * @return 自身，用于链式调用
     */
    IEMPPresenter setAutoDealError(boolean dealError);
}
