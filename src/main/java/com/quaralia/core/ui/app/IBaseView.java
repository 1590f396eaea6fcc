/*
 * Contract for pages that build their views in initView.
 */
package com.quaralia.core.ui.app;

/**
 * 页面视图的基础接口
 */
public interface IBaseView {
    void initView();
}
