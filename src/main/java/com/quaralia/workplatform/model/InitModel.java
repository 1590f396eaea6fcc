/*
 * Reads launch settings from stored config values when constructed: splash image URL, first-run
 * flag, login flag and display duration. Setters let callers override them afterwards, and the
 * jump URL is only ever set through setJumpUrl().
 */
package com.quaralia.workplatform.model;

import android.text.TextUtils;

import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.workplatform.modelimpl.IInitModel;

public class InitModel implements IInitModel {

    private boolean isLogin = false;
    private boolean isFirst;
    /**
     * Default used when no duration is configured or the value cannot be parsed.
     */
    private int duration = 3;
    private String imageUrl;
    private String jumpUrl;

    public InitModel() {
        imageUrl = FrmDbUtil.getConfigValue("app-init-image-url");
        // Any empty or missing key_isFirst value counts as a first run.
        isFirst = TextUtils.isEmpty(FrmDbUtil.getConfigValue("key_isFirst"));
        // Counts as logged in when either no-account mode or the stored login flag is "1".
        isLogin = "1".equals(FrmDbUtil.getConfigValue("app-no-account")) || "1".equals(FrmDbUtil.getConfigValue("key_isLogin"));
        String time = FrmDbUtil.getConfigValue("app-init-duration-time");
        // A value of "5" gives 5; a non-numeric value such as "abc" throws, is logged, and
        // duration stays 3.
        if (!TextUtils.isEmpty(time)) {
            try {
                duration = Integer.parseInt(time);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public boolean getIsLogin() {
        return isLogin;
    }

    @Override
    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    @Override
    public boolean getIsFirst() {
        return isFirst;
    }

    @Override
    public void setIsFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    @Override
    public String getJunmUrl() {
        return jumpUrl;
    }

    @Override
    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
