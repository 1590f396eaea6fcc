/*
 * Single-method callback contract; implementers react in onPageStop when backgrounded.
 */
package com.quaralia.baseapp.baseactivity.control;

/**
 * 页面切换到后台时调用
 */
public interface IPageStop {
    void onPageStop();
}
