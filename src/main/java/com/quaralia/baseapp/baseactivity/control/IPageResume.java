/*
 * Single-method callback contract; implementers react in onPageResume when shown.
 */
package com.quaralia.baseapp.baseactivity.control;

/**
 * 页面显示到前台时调用
 */
public interface IPageResume {
    void onPageResume();
}
