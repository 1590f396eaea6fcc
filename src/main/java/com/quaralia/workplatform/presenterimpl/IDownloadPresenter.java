/*
 * Download control contract: initData prepares state, while start, pause and reStart drive the
 * transfer.
 */
package com.quaralia.workplatform.presenterimpl;

public interface IDownloadPresenter
{
    /**
     * 初始化数据
     */
    void initData();

    /**
     * 开始下载
     */
    void start();

    /**
     * 重新开始下载
     */
    void reStart();

    /**
     * 暂停下载
     */
    void pause();
}
