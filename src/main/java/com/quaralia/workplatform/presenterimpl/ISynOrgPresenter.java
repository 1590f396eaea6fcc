/*
 * Contract for syncing organization data. startSyn begins the run, separate requests fetch users
 * and organization units, and isSynAll reports whether everything is done. updateSynTime stamps
 * the sync, and progress goes to a SynOrgListener.
 */
package com.quaralia.workplatform.presenterimpl;

import com.quaralia.workplatform.presenter.SynOrgPresenter;
import com.google.gson.JsonObject;

public interface ISynOrgPresenter
{
    /**
     * 设置数据同步回调
     */
    void setSynOrgListener(SynOrgPresenter.SynOrgListener listener);

    /**
     * 开始同步,外部调用启动
     */
    void startSyn();

    /**
     * 判断是否完成全部同步
     */
    boolean isSynAll();

    /**
     * 请求人员WebMethod接口
     */
    void requestMakeUser();

    /**
     * 请求所有人员接口
     */
    void requestAllUser();

    /**
     * 请求机构WebMethod接口
     */
    void requestMakeOu();

    /**
     * 请求所有机构接口
     */
    void requestAllOu();

    /**
     * 更新同步数据的时间
     */
    void updateSynTime();

    void dealUserList(JsonObject json);

    void dealOuList(JsonObject json);

}
