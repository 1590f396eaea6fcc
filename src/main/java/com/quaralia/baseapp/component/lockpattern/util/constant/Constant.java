/*
 * Five integer request codes, -1 through 3, each distinct, for checking, setting, resetting and
 * closing a gesture, and for fingerprint.
 */
package com.quaralia.baseapp.component.lockpattern.util.constant;

/**
 * @Title: Constant.java
 * @Description: 常量参数
 */
public class Constant {
    public static int RequestCodeCheckGesture = -1;
    public static int RequestCodeSetGesture = 0;
    public static int RequestCodeResetGesture = 1;
    public static int RequestCodeCloseGesture = 2;
    public static int RequestCodeFinger = 3;
}
