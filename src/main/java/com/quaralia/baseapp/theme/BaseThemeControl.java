/*
 * Keeps, in a lazily created singleton, the theme resource ids passed to initTheme;
 * getDefaultThemes supplies a one-element array holding the app theme.
 */
package com.quaralia.baseapp.theme;

import com.quaralia.core.R;

/**
 * 应用主题：启动时设置可用的主题
 */
public class BaseThemeControl {
    private static BaseThemeControl instance;
    private int[] themes;

    public static BaseThemeControl getInstance() {
        if (instance == null) {
            instance = new BaseThemeControl();
        }
        return instance;
    }

    public static int[] getDefaultThemes() {
        return new int[]{R.style.AppTheme};
    }

    public void initTheme(int[] themes) {
        this.themes = themes;
    }
}
