/*
 * Single-step contract that sets up the initial state of the message setting options.
 */
package com.quaralia.workplatform.presenterimpl;

public interface IMessageSetPresenter
{
    /**
     * 初始化设置信息的各个选项
     */
    void initStatus();

}
