package com.quaralia.workplatform.presenterimpl;

/**
 * The two checks have opposite polarity: checkSDK returns true on success, while isDurationTimeout
 * returns true on failure.
 */
public interface IInitPresenter
{
    /**
     * 请求并处理App配置
     */
    void getAppConfig();

    /**
     * Receives the outcome of getAppConfig.
     */
    void setHandleAppConfig(OnResponseListener listener);

    /**
     * 校验企业信息和设备信息
     *
     * @return true:检验通过，正常登录，程序往下执行。false:校验不通过
     */
    boolean checkSDK();

    /**
     * 检验应用的有效期
     *
     * @return true：应用已过期，false：应用暂未过期
     */
    boolean isDurationTimeout();

    /**
     * Applies the incoming-call setting.
     */
    void setComingCall();

    /**
     * 下载宣传图
     */
    void downloadIntroImage();

    /**
     * 上传错误日志
     */
    void uploadErrorLog();

    /**
     * 设置下载的宣传图的名称
     *
     * @param imgUrl 服务端返回的imgUrl，需要处理为fileName
     */
    void setImageUrl(String imgUrl);
}
