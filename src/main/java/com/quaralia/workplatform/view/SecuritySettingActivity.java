/*
 * Lets the user view the login id, open password change, reset the gesture lock, and turn the
 * gesture lock and fingerprint unlock on or off. Each switch change launches a setup or
 * verification screen with a request code. onActivityResult then either saves the new state or
 * quietly puts the switch back: the gesture flag is stored as "1"/"0" through FrmDbUtil, and
 * fingerprint status goes through FingerPrintUtil. The two locks are kept exclusive, so turning
 * one on while the other is on asks for confirmation and switches the other off. Changes made in
 * code set the switch's tag first, so its listener skips that one callback.
 */
package com.quaralia.workplatform.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.baseapp.component.lockfinger.activity.FingerLoginActivity;
import com.quaralia.baseapp.component.lockfinger.util.FingerPrintUtil;
import com.quaralia.baseapp.component.lockpattern.activity.CreateGestureActivity;
import com.quaralia.baseapp.component.lockpattern.activity.GestureLoginActivity;
import com.quaralia.baseapp.component.lockpattern.util.constant.Constant;
import com.quaralia.core.R;
import com.quaralia.core.db.FrmConfigKeys;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.ui.app.IBaseView;
import com.quaralia.core.util.common.DialogUtil;
import com.quaralia.workplatform.util.CommonInfo;
import com.suke.widget.SwitchButton;

/**
 * 安全设置
 */
public class SecuritySettingActivity extends FrmBaseActivity implements IBaseView, View.OnClickListener {

    private TextView tvLoginid;
    private RelativeLayout rlPwd;
    private RelativeLayout rlResetLockpattern;
    private RelativeLayout rlDevice;
    /**
     * Both switches use their view tag as a one-shot flag: any non-null tag makes the next
     * onCheckedChanged call return without action and clear the tag.
     */
    private SwitchButton tbLockpattern;
    private LinearLayout llLockfinger;
    private SwitchButton tbLockfinger;

    /**
     * Used both to decide whether the fingerprint row is shown and to check for enrolled
     * fingerprints before enabling.
     */
    private FingerprintManagerCompat manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_securityset_activity);
        // Runs after setLayout because initView looks up views from that layout.
        initView();
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.set_account_save));
        tvLoginid = findViewById(R.id.tv_loginid);
        rlPwd = findViewById(R.id.rl_pwd);
        rlResetLockpattern = findViewById(R.id.rl_resetlockpattern);
        rlDevice = findViewById(R.id.rl_device);
        tbLockpattern = findViewById(R.id.tb_lockpattern);
        // Starts with no skip flag, so the first user change is handled.
        tbLockpattern.setTag(null);
        llLockfinger = findViewById(R.id.ll_lockfinger);
        tbLockfinger = findViewById(R.id.tb_lockfinger);
        tbLockfinger.setTag(null);

        // Shows the login id of the account held by CommonInfo.
        tvLoginid.setText(CommonInfo.getInstance().getAccount().loginid);
        rlPwd.setOnClickListener(this);
        rlResetLockpattern.setOnClickListener(this);

        // 手势解锁
        String lockpattern = FrmDbUtil.getConfigValue(FrmConfigKeys.SET_Lockpattern());
        // Only the exact string "1" counts as enabled; a null or any other stored value leaves the
        // switch off.
        if ("1".equals(lockpattern)) {
            tbLockpattern.setChecked(true);
            rlResetLockpattern.setVisibility(View.VISIBLE);
        } else {
            tbLockpattern.setChecked(false);
        }
        // The listener is attached only after the initial setChecked, so restoring the saved state
        // does not start a setup or close flow.
        setLockPatternCheckAction();

        // 指纹解锁
        manager = FingerprintManagerCompat.from(this);
        // Without fingerprint hardware the row is hidden and no fingerprint listener is ever
        // attached.
        if (!manager.isHardwareDetected()) {
            // 硬件不支持时隐藏
            llLockfinger.setVisibility(View.GONE);
        } else {
            llLockfinger.setVisibility(View.VISIBLE);
            if (FingerPrintUtil.isFingerOpen()) {
                tbLockfinger.setChecked(true);
            } else {
                tbLockfinger.setChecked(false);
            }
            // Attached after the initial state is applied, for the same reason as the gesture
            // switch.
            setLockFingerCheckAction();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the password and reset rows have this listener, so clicks are matched by view
        // identity.
        if (v == rlPwd) {
            // 修改密码
            ChangePwdActivity.go(pageControl.getContext());
        }
        // 重设手势密码
        else if (v == rlResetLockpattern) {
            // The request code has no branch in onActivityResult, so the reset screen's result is
            // ignored here.
            goGesture(Constant.RequestCodeResetGesture);
        }
    }

    // #################################手势密码##############################################
    private void goGesture(int code) {
        // Maps a request code to its gesture screen; any other code launches nothing. The same
        // code comes back in onActivityResult to select the handling branch.
        if (code == Constant.RequestCodeSetGesture) {
            CreateGestureActivity.go(getActivity(), code);
        } else if (code == Constant.RequestCodeResetGesture) {
            GestureLoginActivity.resetGesture(getActivity(), code);
        } else if (code == Constant.RequestCodeCloseGesture) {
            GestureLoginActivity.closeGesture(getActivity(), code);
        }
    }

    private void setLockPatternCheckAction() {
        tbLockpattern.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // 设置了Tag时跳过本次回调
                if (view.getTag() != null) {
                    // Clears the flag so only one callback is swallowed.
                    view.setTag(null);
                } else {
                    // The reset row follows the switch at once; onActivityResult hides or shows it
                    // again if the setup or close screen fails.
                    rlResetLockpattern.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    if (isChecked) {
                        // Fingerprint unlock is on, so the user must confirm that it will be
                        // turned off before a gesture is created.
                        if (FingerPrintUtil.isFingerOpen()) {
                            DialogUtil.showConfirmDialog(getActivity(), getString(R.string.prompt), getString(R.string.set_text_lockpattern_remind), true, getString(R.string.continu), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Turns the fingerprint switch off silently and records the
                                    // closed state before starting gesture creation.
                                    tbLockfinger.setTag(1);
                                    tbLockfinger.setChecked(false);
                                    FingerPrintUtil.setFingerClose();
                                    tbLockpattern.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            goGesture(Constant.RequestCodeSetGesture);
                                        }
                                    }, 200);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // On cancel, the gesture switch goes back to off without
                                    // re-entering this listener, and the reset row is hidden
                                    // again.
                                    tbLockpattern.setTag(1);
                                    tbLockpattern.toggle();
                                    rlResetLockpattern.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            tbLockpattern.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    goGesture(Constant.RequestCodeSetGesture);
                                }
                            }, 200);
                        }
                    } else {
                        // Turning the switch off opens the close-gesture screen. The "0" flag is
                        // written only if that screen returns RESULT_OK.
                        goGesture(Constant.RequestCodeCloseGesture);
                    }
                }
            }
        });
    }

    // #################################指纹登录##############################################
    private void setLockFingerCheckAction() {
        tbLockfinger.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // 设置了Tag时跳过本次回调
                if (view.getTag() != null) {
                    // Clears the one-shot flag set by code elsewhere.
                    view.setTag(null);
                } else if (isChecked) {
                    // 没有录入指纹
                    if (!manager.hasEnrolledFingerprints()) {
                        DialogUtil.showConfirmDialog(getContext(), getString(R.string.prompt), getString(R.string.set_text_lockfinger_remind1), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                tbLockfinger.setTag(1);
                                // Re-syncs the switch with the stored fingerprint state; the tag
                                // absorbs the callback this causes.
                                tbLockfinger.setChecked(FingerPrintUtil.isFingerOpen());
                            }
                        });
                        return;
                    }
                    // 检查手势解锁
                    if ("1".equals(FrmDbUtil.getConfigValue(FrmConfigKeys.SET_Lockpattern()))) {
                        DialogUtil.showConfirmDialog(getActivity(), getString(R.string.prompt), getString(R.string.set_text_lockfinger_remind), true, getString(R.string.continu), getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The gesture setting is written to "0" directly here
                                        // rather than through the close-gesture screen, and the
                                        // tag keeps that listener quiet, so the reset row is hidden here.
                                        tbLockpattern.setTag(1);
                                        tbLockpattern.setChecked(false);
                                        rlResetLockpattern.setVisibility(View.GONE);
                                        FrmDbUtil.setConfigValue(FrmConfigKeys.SET_Lockpattern(), "0");
                                        tbLockfinger.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                FingerLoginActivity.openFinger(getActivity(), Constant.RequestCodeFinger);
                                            }
                                        }, 200);
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // On cancel, the fingerprint switch flips back to off
                                        // silently.
                                        tbLockfinger.setTag(1);
                                        tbLockfinger.toggle();
                                    }
                                });
                    } else {
                        tbLockfinger.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FingerLoginActivity.openFinger(getActivity(), Constant.RequestCodeFinger);
                            }
                        }, 200);
                    }
                } else {
                    // Turning fingerprint unlock off also goes through the verification screen; on
                    // success onActivityResult stores "0" because the switch is then unchecked.
                    FingerLoginActivity.openFinger(getActivity(), Constant.RequestCodeFinger);
                }
            }
        });
    }

    // 接收返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constant.RequestCodeSetGesture) {// 设置手势锁
            if (resultCode == RESULT_OK) {
                // The gesture lock counts as enabled only once creation reports RESULT_OK.
                FrmDbUtil.setConfigValue(FrmConfigKeys.SET_Lockpattern(), "1");
                rlResetLockpattern.setVisibility(View.VISIBLE);
            } else {
                // If creation is cancelled or fails, the switch goes back to off silently and the
                // reset row is hidden.
                tbLockpattern.setTag(1);
                tbLockpattern.setChecked(false);
                rlResetLockpattern.setVisibility(View.GONE);
            }
        } else if (requestCode == Constant.RequestCodeCloseGesture) {// 取消手势锁
            if (resultCode == RESULT_OK) {
                FrmDbUtil.setConfigValue(FrmConfigKeys.SET_Lockpattern(), "0");
                rlResetLockpattern.setVisibility(View.GONE);
            } else {
                // If closing is not confirmed, the switch and the reset row go back to the enabled
                // state.
                tbLockpattern.setTag(1);
                tbLockpattern.setChecked(true);
                rlResetLockpattern.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == Constant.RequestCodeFinger) { // 指纹验证返回
            if (resultCode == RESULT_OK) {
                // The stored status mirrors the switch as it is now: checked gives "1", unchecked
                // gives "0".
                FingerPrintUtil.changeFingerStatus(tbLockfinger.isChecked() ? "1" : "0");
            } else {
                tbLockfinger.setTag(1);
                // If verification fails, the switch is flipped back in either direction without
                // re-running the listener.
                tbLockfinger.toggle();
            }
        }
    }

    /**
     * Starts this screen with a plain intent that carries no extras; nothing is read from it.
     */
    public static void go(Context context) {
        Intent intent = new Intent(context, SecuritySettingActivity.class);
        context.startActivity(intent);
    }

}
