/*
 * Declares paired accessors for login and first-run flags, a jump URL and an image URL, plus a
 * read-only duration.
 */
package com.quaralia.workplatform.modelimpl;

public interface IInitModel {

    void setIsLogin(boolean isLogin);

    boolean getIsLogin();

    void setIsFirst(boolean isFirst);

    boolean getIsFirst();

    void setJumpUrl(String jumpUrl);

    String getJunmUrl();

    int getDuration();

    void setImageUrl(String imageUrl);

    String getImageUrl();
}
