/*
 * Stores the fingerprint-unlock switch as "1" (open) or "0" (closed) in the config store under
 * FrmConfigKeys.SET_LockFinger(). Reading it first checks for enrolled fingerprints and writes "0"
 * when there are none, so the switch cannot stay open without a fingerprint.
 */
package com.quaralia.baseapp.component.lockfinger.util;

import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

import com.quaralia.core.db.FrmConfigKeys;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.ui.app.AppUtil;

/**
 * 指纹解锁相关工具类
 */

public class FingerPrintUtil
{
    /**
     * 指纹是否打开（未录入指纹时自动关闭）
     */
    public static boolean isFingerOpen()
    {
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(AppUtil.getApplicationContext());
        if (!manager.hasEnrolledFingerprints())
        {
            setFingerClose();
            return false;
        }
        String lockfinger = FrmDbUtil.getConfigValue(FrmConfigKeys.SET_LockFinger());
        // Any value other than "1", including a missing entry, counts as closed.
        return "1".equals(lockfinger);
    }

    /**
     * 修改指纹状态
     */
    public static void changeFingerStatus(String status)
    {
        FrmDbUtil.setConfigValue(FrmConfigKeys.SET_LockFinger(), status);
    }

    /**
     * 打开指纹
     */
    public static void setFingerOpen()
    {
        changeFingerStatus("1");
    }

    /**
     * 关闭指纹
     */
    public static void setFingerClose()
    {
        changeFingerStatus("0");
    }
}
