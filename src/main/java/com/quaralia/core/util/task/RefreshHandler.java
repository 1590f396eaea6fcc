/*
 * Single-method callback; AsynHandler calls refresh on the main thread with execute's result.
 */
package com.quaralia.core.util.task;

/**
 * 后台任务结束后在主线程中回调结果
 */
public interface RefreshHandler<T> {
    void refresh(T obj);
}
