/*
 * Single-method callback contract; implementers put teardown work in onPageDestroy.
 */
package com.quaralia.baseapp.baseactivity.control;

/**
 * 页面销毁时调用
 */
public interface IPageDestroy {
    void onPageDestroy();
}
