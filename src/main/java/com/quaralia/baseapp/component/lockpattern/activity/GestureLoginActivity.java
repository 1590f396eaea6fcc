/*
 * Shows a gesture-pattern unlock screen that compares the drawn pattern with the user's pattern
 * bytes loaded from ACache. init reads the target class name and action code from the intent,
 * loads the stored pattern, attaches patternListener and resets the display. A correct pattern
 * goes through updateStatus(CORRECT) to loginGestureSuccess. That method either opens
 * CreateGestureActivity in reset mode or starts the target class, and then finishes with
 * RESULT_OK. Wrong patterns count down errorTimes until a dialog sends the user to quitLogin.
 * Forgetting the gesture and switching user also end in quitLogin, and the back key goes to the
 * home screen except in the close and reset modes.
 */
package com.quaralia.baseapp.component.lockpattern.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.baseapp.component.lockpattern.util.LockPatternUtil;
import com.quaralia.baseapp.component.lockpattern.util.cache.ACache;
import com.quaralia.baseapp.component.lockpattern.util.constant.Constant;
import com.quaralia.baseapp.component.lockpattern.widget.LockPatternView;
import com.quaralia.core.R;
import com.quaralia.core.db.FrmConfigKeys;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.ui.app.AppUtil;
import com.quaralia.core.util.common.DialogUtil;
import com.quaralia.workplatform.api.AuthApiCall;
import com.quaralia.workplatform.util.CommonInfo;

import java.util.List;

public class GestureLoginActivity extends FrmBaseActivity
{

    private static final String TARGET_ACTIVITY_CLASS = "mainClassName";
    private static final String REQUEST_CODE = "requestCode";

    /**
     * Loaded once in init and compared against every completed pattern by
     * LockPatternUtil.checkPattern.
     */
    private byte[] gesturePassword; //保存登录用户的手势密码
    private ACache aCache;

    private int actionCode; //申请的目的（手势关闭、重置、页面跳转）

    private TextView messageTv;
    private TextView forgetGestureBtn;
    private TextView changeuserBtn;
    private TextView nameTv;
    private LockPatternView lockPatternView;

    private int errorTimes;

    private String mainClassName;

    /**
     * Pairs each message string with a text color; updateStatus applies the color for every status
     * and formats the ERROR message with the remaining attempt count.
     */
    private enum Status
    {
        //默认的状态
        DEFAULT(R.string.gesture_default, R.color.grey_a5a5a5),

        //密码输入错误
        ERROR(R.string.gesture_error, R.color.red_warning),

        //密码正确
        CORRECT(R.string.gesture_correct, R.color.grey_a5a5a5);

        Status(int strId, int colorId)
        {
            this.strId = strId;
            this.colorId = colorId;
        }

        private int strId;
        private int colorId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.frm_gesture_login_activity);
        pageControl.getNbBar().hide();

        lockPatternView = (LockPatternView) findViewById(R.id.lockPatternView);
        messageTv = (TextView) findViewById(R.id.messageTv);
        forgetGestureBtn = (TextView) findViewById(R.id.forgetGestureBtn);
        changeuserBtn = (TextView) findViewById(R.id.changeuserBtn);

        nameTv = (TextView) findViewById(R.id.nameTv);
        // The name is read from the current account once, when the screen is created.
        nameTv.setText(CommonInfo.getInstance().getAccount().displayname);


        forgetGestureBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //忘记手势密码
                DialogUtil.showConfirmDialog(getActivity(),
                                getString(R.string.gesture_forget_gesture),
                                getString(R.string.gesture_relogin),
                                new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        //清空手势密码
                                        FrmDbUtil.deleteConfigValue(FrmConfigKeys.SET_Lockpattern());
                                        // Both the config entry and the cached pattern bytes that
                                        // init compares against are removed before logging out.
                                        aCache.remove(LockPatternUtil.getUserGestureKey());
                                        quitLogin();
                                    }
                                }, null);
            }
        });
        //切换用户
        changeuserBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DialogUtil.showConfirmDialog(getActivity(),
                                getString(R.string.gesture_changge_user),
                                getString(R.string.gesture_confirm_changge_user),
                                new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        quitLogin();
                                    }
                                }, null);
            }
        });

        // Runs last because updateStatus(DEFAULT) inside init writes to messageTv and
        // lockPatternView, which must already be looked up.
        init();
    }

    public void init()
    {
        mainClassName = getIntent().getStringExtra(TARGET_ACTIVITY_CLASS);
        // Defaults to Constant.RequestCodeCheckGesture, so launches through go() behave as
        // check-then-navigate.
        actionCode = getIntent().getIntExtra(REQUEST_CODE, Constant.RequestCodeCheckGesture);
        aCache = ACache.get(this);
        gesturePassword = aCache.getAsBinary(LockPatternUtil.getUserGestureKey());
        // patternListener is a field initializer, so it already exists when init runs from
        // onCreate.
        lockPatternView.setOnPatternListener(patternListener);
        lockPatternView.setTactileFeedbackEnabled(true);
        updateStatus(Status.DEFAULT);
        // With 5, the fifth wrong pattern triggers the re-login dialog.
        setErrorMaxTimes(5);//设置匹配的最大次数
    }

    public void setErrorMaxTimes(int time)
    {
        this.errorTimes = time;
    }


    /**
     * Drives the whole check: only a completed pattern is evaluated, and the start callback only
     * keeps the drawing visible.
     */
    private LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener()
    {
        @Override
        public void onPatternStart()
        {
            //保证手势绘制保持显示
            lockPatternView.removePostClearPatternRunnable();
        }

        @Override
        public void onPatternComplete(List<LockPatternView.Cell> pattern)
        {
            // A null pattern is ignored and does not use up an attempt.
            if (pattern != null)
            {
                //验证手势
                if (LockPatternUtil.checkPattern(pattern, gesturePassword))
                {
                    updateStatus(Status.CORRECT);
                }
                else
                {
                    //出错次数-1，次数用完时提示重新登录
                    errorTimes = errorTimes - 1;
                    // Example: from 5, wrong draws leave 4, 3, 2, 1 with the ERROR display, and
                    // the fifth reaches 0 and shows the dialog instead; any later wrong draw stays
                    // at or below 0 and shows the dialog again.
                    if (errorTimes <= 0)
                    {
                        DialogUtil.showConfirmDialog(getContext(),
                                        getResources().getString(R.string.prompt),
                                        getString(R.string.gesture_error_relogin), false,
                                        new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                quitLogin();
                                            }
                                        });
                    }
                    else
                    {
                        updateStatus(Status.ERROR);
                    }
                }

            }
        }
    };


    private void updateStatus(Status status)
    {
        // Color is set before the switch so it applies to all three statuses.
        messageTv.setTextColor(getResources().getColor(status.colorId));
        switch (status)
        {
            case DEFAULT:
                messageTv.setText(status.strId);
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case ERROR:
                // errorTimes has already been decremented here, so the message shows the attempts
                // still left.
                String text = getString(status.strId,errorTimes);
                messageTv.setText(text);
                lockPatternView.setPattern(LockPatternView.DisplayMode.ERROR);
                break;
            case CORRECT:
                messageTv.setText(status.strId);
                // CORRECT leaves the pattern display unchanged because loginGestureSuccess closes
                // the screen straight away.
                loginGestureSuccess();
                break;
        }
    }

    public void loginGestureSuccess()
    {
        try
        {
            if (actionCode == Constant.RequestCodeResetGesture)
            {
                // Reset mode chains to CreateGestureActivity with the same reset code, and this
                // screen still finishes in the finally block.
                CreateGestureActivity.go(GestureLoginActivity.this, Constant.RequestCodeResetGesture);
            }
            else if (!TextUtils.isEmpty(mainClassName))
            {
                Class mainClass = Class.forName(mainClassName);
                Intent intent = new Intent(GestureLoginActivity.this, mainClass);
                startActivity(intent);
            }

        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // In finally so RESULT_OK is set and the screen closes even if Class.forName fails.
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 屏蔽返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event)
    {

        // When opened to close or reset the gesture, every key, back included, goes to the base
        // class.
        if (actionCode == Constant.RequestCodeCloseGesture
                || actionCode == Constant.RequestCodeResetGesture)
        {
            return super.onKeyDown(keyCode, event);
        }
        // In the other modes, a back press opens the home screen instead of closing this screen,
        // so the lock stays in the task.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            pageControl.getActivity().startActivity(intent);
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }


    public void quitLogin()
    {
        //需要调用下注销接口
        new SimpleRequest(pageControl, AuthApiCall.cancelAuthorize()).call();
        // Logout proceeds right after the revoke request is fired, without waiting for its
        // response.
        AppUtil.getApplicationContext().quitLogin(this);
    }

    public static void go(Context context, Class mainClass)
    {
        Intent intent = new Intent(context, GestureLoginActivity.class);
        // Only the class name travels in the intent; loginGestureSuccess resolves it with
        // Class.forName.
        intent.putExtra(TARGET_ACTIVITY_CLASS, mainClass.getName());
        context.startActivity(intent);
    }

    public static void go(Context context)
    {
        Intent intent = new Intent(context, GestureLoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Its body matches resetGesture; the mode comes only from the requestCode value, which
     * onKeyDown and loginGestureSuccess compare with the Constant codes.
     */
    public static void closeGesture(final Activity activity, final int requestCode)
    {
        Intent intent = new Intent(activity, GestureLoginActivity.class);
        intent.putExtra(REQUEST_CODE, requestCode);
        // The requestCode is both the result code and the REQUEST_CODE extra read by init.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void resetGesture(final Activity activity, final int requestCode)
    {
        Intent intent = new Intent(activity, GestureLoginActivity.class);
        intent.putExtra(REQUEST_CODE, requestCode);
        activity.startActivityForResult(intent, requestCode);
    }
}
