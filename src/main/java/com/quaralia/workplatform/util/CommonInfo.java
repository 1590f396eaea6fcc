/*
 * Process-wide singleton holding endpoint and session settings. Its first getInstance call reads
 * the platform URL and app key from string resources of the com.quaralia.app package. It also
 * reads the business, OAuth and message settings, plus the stored account and token JSON, from
 * FrmDbUtil config. Callers then read these values through getters, replace them through setters,
 * and build head-image and file URLs from the stored base addresses. PLATFORM_URL and APP_KEY are
 * the resource names that get looked up.
 */
package com.quaralia.workplatform.util;

import android.text.TextUtils;
import android.util.Log;

import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.ui.app.AppUtil;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.workplatform.bean.AccountBean;
import com.quaralia.workplatform.bean.MessageConfigBean;
import com.quaralia.workplatform.bean.OAuthConfigBean;
import com.quaralia.workplatform.bean.TokenBean;
import com.google.gson.Gson;

public class CommonInfo
{
    // 平台MD5值
    public static final String JKS_MD5 = "jks_md5";
    // 平台Url
    public static final String PLATFORM_URL = "platform_url";
    // 本系统对应的AppKey
    public static final String APP_KEY = "app_key";
    /**
     * Set once by initPlatformUrl and empty when the resource is missing; getImageUrl builds on
     * it.
     */
    private String platformRestUrl;

    private OAuthConfigBean authConfigBean;
    private MessageConfigBean messageConfigBean;
    private String businessRestUrl;
    /**
     * Null when the stored user info is absent or cannot be parsed.
     */
    private AccountBean accountBean;
    private TokenBean tokenBean;
    private String appKey;

    /**
     * Order matters: the URLs and app key come from string resources, the other values from
     * FrmDbUtil config. A stored token loaded here keeps its stored fetch time.
     */
    private CommonInfo()
    {
        initPlatformUrl();
        initAppKey();
        initPlatformConfig();
        setAccount();
        setToken();
    }

    /**
     * The whole method is synchronized, so concurrent first calls create just one instance, and
     * the constructor's reads run on the calling thread.
     */
    public static synchronized CommonInfo getInstance()
    {
        if (instance == null)
        {
            synchronized (CommonInfo.class)
            {
                if (instance == null)
                {
                    instance = new CommonInfo();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化平台配置信息
     */
    public void initPlatformConfig()
    {
        // Each call builds fresh OAuth and message beans from the current config, so config
        // changed after startup only applies once this runs again.
        setBusinessRestUrl(FrmDbUtil.getConfigValue("business-rest-url"));

        OAuthConfigBean authConfigBean = new OAuthConfigBean();
        authConfigBean.oauthresturl = FrmDbUtil.getConfigValue("oauth-rest-url");
        authConfigBean.oauthclientid = FrmDbUtil.getConfigValue("oauth-client-id");
        authConfigBean.oauthclientsecret = FrmDbUtil.getConfigValue("oauth-client-secret");
        authConfigBean.oauthscope = FrmDbUtil.getConfigValue("oauth-client-scope");
        setOAuthConfigBean(authConfigBean);

        MessageConfigBean messageConfigBean = new MessageConfigBean();
        // The user name and password are fixed here; only the channel id and the two URLs come
        // from config.
        messageConfigBean.username = "example_user";
        messageConfigBean.password = "<MESSAGE_PASSWORD>";
        messageConfigBean.channelid = FrmDbUtil.getConfigValue("message-channel-id");
        messageConfigBean.messageresturl = FrmDbUtil.getConfigValue("message-rest-url");
        messageConfigBean.mqttserveruri = FrmDbUtil.getConfigValue("message-mqtt-uri");
        setMessageConfigBean(messageConfigBean);
    }

    public String getPlatformRestUrl()
    {
        return platformRestUrl;
    }

    public void setBusinessRestUrl(String businessRestUrl)
    {
        this.businessRestUrl = businessRestUrl;
    }

    public String getBusinessRestUrl()
    {
        return businessRestUrl;
    }

    public void setOAuthConfigBean(OAuthConfigBean authConfigBean)
    {
        this.authConfigBean = authConfigBean;
    }

    public OAuthConfigBean getOAuthConfigBean()
    {
        return authConfigBean;
    }

    public MessageConfigBean getMessageConfigBean()
    {
        return messageConfigBean;
    }

    public void setMessageConfigBean(MessageConfigBean messageConfigBean)
    {
        this.messageConfigBean = messageConfigBean;
    }

    public AccountBean getAccount()
    {
        // A null account yields a new blank bean on each call, so fields set on that bean are not
        // kept.
        return accountBean == null ? new AccountBean() : accountBean;
    }

    public void setAccount(AccountBean account)
    {
        accountBean = account;
    }

    public void setAccount()
    {
        AccountBean account = null;
        // Parse errors are printed and swallowed, and the account then becomes null, replacing any
        // earlier one.
        String userInfo = FrmDbUtil.getConfigValue("key_userInfo");
        if (!TextUtils.isEmpty(userInfo))
        {
            try
            {
                Gson gson = new Gson();
                account = gson.fromJson(userInfo, AccountBean.class);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        setAccount(account);
    }

    public void clearToken()
    {
        tokenBean = null;
        // Removing both keys means setToken() finds no stored token on a later load.
        FrmDbUtil.deleteConfigValue("key_userToken");
        FrmDbUtil.deleteConfigValue("key_userGetTokenTime");
    }

    public TokenBean getToken()
    {
        return tokenBean == null ? new TokenBean() : tokenBean;
    }

    public void setToken(TokenBean token)
    {
        if (token != null)
        {
            // Only a non-null token refreshes the stored fetch time, in epoch milliseconds. The
            // token JSON is not written here, and null clears the field without touching storage.
            FrmDbUtil.setConfigValue("key_userGetTokenTime", String.valueOf(System.currentTimeMillis()));
        }
        tokenBean = token;
    }

    /**
     * If key_userToken is empty or cannot be parsed, the token becomes null. The stored fetch time
     * is left unchanged.
     */
    public void setToken()
    {
        TokenBean token = null;
        try
        {
            String userInfo = FrmDbUtil.getConfigValue("key_userToken");
            if (!TextUtils.isEmpty(userInfo))
            {
                token = new Gson().fromJson(userInfo, TokenBean.class);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        tokenBean = token;
    }

    public String getMyHeadUrl()
    {
        return getHeadUrl(getAccount().photourl);
    }

    public String getHeadUrl(String photourl)
    {
        String imgUrl = "";
        // Returns an empty string when either part is empty. A slash is added only if neither side
        // has one: base "a" with "b.png" gives "a/b.png", and base "a/" with "b.png" gives the
        // same result.
        if (!TextUtils.isEmpty(photourl) && !TextUtils.isEmpty(businessRestUrl))
        {
            String realUrl = "";
            if (!businessRestUrl.endsWith("/") && !photourl.startsWith("/"))
            {
                realUrl = "/";
            }
            realUrl += photourl;
            imgUrl = businessRestUrl + realUrl;
        }
        return imgUrl;
    }

    private void initPlatformUrl()
    {
        String platformUrl = "";
        // A resource id of 0 means no such string exists; the error is logged and the URL stays
        // empty.
        int platformUrlId = ResManager.getResourseIdByName("com.quaralia.app", "string", PLATFORM_URL);
        if (platformUrlId != 0)
            platformUrl = AppUtil.getApplicationContext().getString(platformUrlId);
        else
        {
            Log.e("CommonInfo", "请检查strings.xml文件中是否配置了正确的platform_url参数");
        }
        platformRestUrl = platformUrl;
    }

    /**
     * 获取该APP 的键
     */
    public String getAppKey()
    {
        return appKey;
    }

    /**
     * 初始化AppKey相关信息
     */
    private void initAppKey()
    {
        String appKey = "";
        int resId = ResManager.getResourseIdByName("com.quaralia.app", "string", APP_KEY);
        if (resId != 0)
            appKey = AppUtil.getApplicationContext().getString(resId);
        else
        {
            Log.e("CommonInfo", "请检查strings.xml文件中是否配置了正确的app_key参数");
        }
        this.appKey = appKey;
    }

    /**
     * 由平台地址拼接文件下载地址
     */
    public String getImageUrl(String imgName)
    {
        String urlKey = "client/";
        // Cuts off the last seven characters, the length of "client/", so "X/client/" with "p.png"
        // gives "X/file/getFile?fileName=p.png&outname=". A URL shorter than seven characters
        // makes substring throw.
        String imgUrl = platformRestUrl.substring(0, platformRestUrl.length() - urlKey.length()) + "file/getFile?fileName=" + imgName + "&outname=";
        return imgUrl;
    }

    public boolean pluginEnable(String plugin)
    {
        String isEnable = "";
        int resourseId = ResManager.getResourseIdByName("com.quaralia.app" , "string" , plugin);
        if(resourseId != 0){
            isEnable = AppUtil.getApplicationContext().getString(resourseId);
        }
        // A plugin counts as enabled only when a string resource named after it exists and equals
        // exactly "1"; anything else gives false.
        return "1".equals(isEnable);
    }

    /**
     * Never reset once set, so later config changes need the setters or init methods.
     */
    private static CommonInfo instance;
}
