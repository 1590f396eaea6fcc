/*
 * Presenter contract for a contact detail view: getData loads the data, and registered listeners
 * receive item clicks and completion.
 */
package com.quaralia.workplatform.presenterimpl;

import android.view.View;

public interface IContactDetailPresenter
{
    /**
     * 初始化数据
     */
    void getData();

    /**
     * 点击组件执行回调
     */
    void addOnItemClick(View.OnClickListener listener);

    /**
     * 执行完成后的回调
     */
    void addOnResponseListener(OnResponseListener listener);
}
