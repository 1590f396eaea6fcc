package com.quaralia.baseapp.component.pulltorefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * 加载刷新布局接口
 */
public interface ILoadingLayout {

    /**
     * 设置最后更新时间标签
     */
    public void setLastUpdatedLabel(CharSequence label);

    /**
     * 设置刷新图片
     */
    public void setLoadingDrawable(Drawable drawable);

    /**
     * 设置下拉标签
     */
    public void setPullLabel(CharSequence pullLabel);

    /**
     * 设置刷新中标签
     */
    public void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * 设置释放标签
     */
    public void setReleaseLabel(CharSequence releaseLabel);

    /**
     * @param tf
     * 设置字体
     */
	void setTextTypeface(Typeface tf);

}
