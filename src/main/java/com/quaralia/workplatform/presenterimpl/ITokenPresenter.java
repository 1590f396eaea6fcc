package com.quaralia.workplatform.presenterimpl;

import java.util.Map;

/**
 * Token Presenter接口
 */
public interface ITokenPresenter
{
    /**
     * 启动Presenter
     *
     * @param appKey    App标识
     * @param appSecret App密匙
     */
    void getToken(String appKey, String appSecret);

    /**
     * 设置需要额外加载的字段
     */
    void setExtraParams(Map<String, String> extraParams);

    /**
     * 刷新Token
     */
    void refreshToken();

    /**
     * 判断Token过期了没
     */
    boolean isExpires();

    /**
     * @param dealError 是否自动处理错误
     * @return 自身，用于链式调用
     */
    ITokenPresenter setAutoDealError(boolean dealError);
}
