/*
 * Key names for stored app, user and settings values: platform options such as OAuth and message
 * endpoints, login state, and per-user preferences. Nearly all are fixed strings; the
 * gesture-password and fingerprint keys are built per account from the current login id, so each
 * account keeps its own value.
 */
package com.quaralia.core.db;

import com.quaralia.workplatform.util.CommonInfo;

/**
 * Holds only static members; nothing here reads or writes storage.
 */
public class FrmConfigKeys {

    /**
     * App是否第一次运行
     */
    public static final String USER_IsFirst = "key_isFirst";

    /**
     * 用户是否登录
     */
    public static final String USER_IsLogin = "key_isLogin";

    /**
     * 用户登录token
     */
    public static final String USER_Token = "key_userToken";

    /**
     * 本地菜单列表
     */
    public static final String PF_MenuList = "entermenuparams";

    /**
     * 用户登录获取的token时间
     */
    public static final String USER_GetTokenTime = "key_userGetTokenTime";

    /**
     * app名片标语
     */
    public static final String PF_Slogan = "app-slogan";

    /**
     * 启动页图片url
     */
    public static final String PF_InitImageUrl = "app-init-image-url";

    /**
     * 启动页广告时长
     */
    public static final String PF_InitImageDuration = "app-init-duration-time";

    /**
     * 启动页跳转地址
     */
    public static final String PF_InitJumpUrl = "app-init-jump-url";

    /**
     * 导航栏颜色
     */
    public static final String PF_NbColor = "app-navigationbar-color";

    /**
     * app OAuth2 User_ID
     */
    public static final String PF_OAuthClientId = "oauth-client-id";

    /**
     * app OAuth2 User_ScreKey
     */
    public static final String PF_OAuthClientSecret = "oauth-client-secret";

    /**
     * app OAuth2 scope
     */
    public static final String PF_OAuthScope = "oauth-client-scope";

    /**
     * app OAuth2 restUrl
     */
    public static final String PF_OAuthRestUrl = "oauth-rest-url";

    /**
     * app business restUrl
     */
    public static final String PF_BusinessRestUrl = "business-rest-url";

    /**
     * app message restUrl
     */
    public static final String PF_MessageRestUrl = "message-rest-url";

    /**
     * app message MqttServerUri
     */
    public static final String PF_MqttServerUri = "message-mqtt-uri";

    /**
     * app message channelId
     */
    public static final String PF_MessageChannelid = "message-channel-id";

    /**
     * app mail send url
     */
    public static final String PF_MailSendUrl = "mail-send-url";

    /**
     * app 通用模块文件名
     */
    public static final String PF_SingleModule = "app-single-module";

    /**
     * 是否免登录
     */
    public static final String PF_NoAccount = "app-no-account";

    /*********** 用户信息 ***********/

    /**
     * 用户信息实体
     */
    public static final String USER_UserInfo = "key_userInfo";

    /**
     * 用户最后一次同步手机通讯录的时间
     */
    public static final String USER_LastSynTime = "key_lastSynTime";

    /**
     * 用户最后一次同步手机通讯录的url
     */
    public static final String USER_LastSynURL = "key_lastSynURL";


    /*********** 设置 ***********/
    /**
     * 主题id
     */
    public static final String SET_ThemeId = "SET_ThemeId";

    /**
     * 是否允许来电飘窗
     */
    public static final String SET_ComingCall = "SET_ComingCall";

    /**
     * 圆点消息 or 状态栏通知
     */
    public static final String SET_Notification = "SET_Notification";

    /**
     * 手势密码
     *
     * @return
     */
    public static String SET_Lockpattern() {
        // Built on every call from the current account, so the result follows account switches:
        // login id "u1" gives "u1_SET_Lockpattern". A null login id becomes the text "null" in the
        // key, so every such case shares one key.
        return String.format("%s_SET_Lockpattern", CommonInfo.getInstance().getAccount().loginid);
    }

    /**
     * 用户指纹
     *
     * @return
     */
    public static String SET_LockFinger() {
        // Same pattern as SET_Lockpattern: login id "u1" gives "u1_SET_LockFinger"; call it only
        // once the account is known, because it reads CommonInfo each time.
        return String.format("%s_SET_LockFinger", CommonInfo.getInstance().getAccount().loginid);
    }

    /**
     * 自动打开文件
     */
    public static final String SET_AutoOpenFile = "SET_AutoOpenFile";

}
