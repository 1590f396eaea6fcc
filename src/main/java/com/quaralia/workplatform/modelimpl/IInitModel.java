package com.quaralia.workplatform.modelimpl;

/**
 * Startup state: login and first-run flags, jump and image URLs, duration.
 */
public interface IInitModel {

    void setIsLogin(boolean b);

    boolean getIsLogin();

    void setIsFirst(boolean b);

    boolean getIsFirst();

    void setJumpUrl(String string);

    String getJunmUrl();

    int getDuration();

    void setImageUrl(String string);

    String getImageUrl();
}
