/*
 * Shows a fingerprint unlock screen that starts listening for a fingerprint as soon as it is
 * created and closes itself with a result code. The static launchers put either a target activity
 * class name or a request code into the intent, and init reads them back into mainClassName and
 * actionCode. FingerCallBack then decides the outcome. A match finishes with RESULT_OK and,
 * outside the Constant.RequestCodeFinger mode, first opens the named class. A system error
 * finishes with ErrorCode, and so does running out of failed attempts. The change-user button asks
 * for confirmation and then revokes authorization and logs out.
 */
package com.quaralia.baseapp.component.lockfinger.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.baseapp.component.lockpattern.util.constant.Constant;
import com.quaralia.core.R;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.ui.app.AppUtil;
import com.quaralia.core.ui.widget.toast.ToastUtil;
import com.quaralia.core.util.common.DialogUtil;
import com.quaralia.workplatform.api.AuthApiCall;

public class FingerLoginActivity extends FrmBaseActivity
{
    /**
     * Result code set when the system reports an error or the attempts run out, so a caller of
     * openFinger sees either this or RESULT_OK in onActivityResult.
     */
    public static final int ErrorCode = 3;
    /**
     * Intent extra keys written by go/openFinger and read by init.
     */
    private static final String TARGET_ACTIVITY_CLASS = "mainClassName";
    private static final String REQUEST_CODE = "requestCode";

    private FingerprintManagerCompat manager;
    /**
     * One signal per activity instance, shared by the single authenticate call in init and the
     * cancel in onDestroy.
     */
    private CancellationSignal cancellationSignal = new CancellationSignal();

    private int actionCode; //申请的目的（指纹验证、页面跳转）

    private TextView messageTv;
    private TextView changeuserBtn;

    /**
     * Remaining failed matches, counted down by onAuthenticationFailed, not a running total.
     */
    private int errorTimes;
    private String mainClassName;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.frm_finger_login_activity);
        pageControl.getNbBar().hide();


        changeuserBtn = (TextView) findViewById(R.id.changeuserBtn);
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

        messageTv = (TextView) findViewById(R.id.messageTv);
        // Must run after the views are looked up, because init sets changeuserBtn's visibility.
        init();
    }

    @Override
    protected void onDestroy()
    {
        // Cancelled before super.onDestroy so the pending fingerprint request stops and its
        // callbacks no longer act on a finished screen.
        cancellationSignal.cancel();
        super.onDestroy();
    }

    public void init()
    {
        mainClassName = getIntent().getStringExtra(TARGET_ACTIVITY_CLASS);
        // go() never sets this extra, so actionCode falls back to 0 and success follows the
        // target-class branch unless 0 equals Constant.RequestCodeFinger.
        actionCode = getIntent().getIntExtra(REQUEST_CODE, 0);
        if (actionCode == Constant.RequestCodeFinger)
        {
            // INVISIBLE rather than GONE keeps the button's layout space in pure verification
            // mode.
            changeuserBtn.setVisibility(View.INVISIBLE);
        }
        else
        {
            changeuserBtn.setVisibility(View.VISIBLE);
        }

        manager = FingerprintManagerCompat.from(this);
        // Starts listening at once, with no crypto object and flags 0, until the screen is
        // destroyed. Results arrive only through FingerCallBack.
        manager.authenticate(null, 0, cancellationSignal, new FingerCallBack(), null);
        // With 5, the fifth failed match ends the screen.
        setErrorMaxTimes(5);//设置匹配的最大次数
    }

    public void setErrorMaxTimes(int time)
    {
        this.errorTimes = time;
    }

    public void quitLogin()
    {
        //需要调用下注销接口
        new SimpleRequest(pageControl, AuthApiCall.cancelAuthorize()).call();
        // The revoke request is only fired with call(), and logout proceeds at once without
        // waiting for its response.
        AppUtil.getApplicationContext().quitLogin(this);
    }

    public static void go(Context context, Class mainClass)
    {
        Intent intent = new Intent(context, FingerLoginActivity.class);
        // A class cannot be placed in the intent directly, so only its name travels and
        // onAuthenticationSucceeded resolves it with Class.forName.
        intent.putExtra(TARGET_ACTIVITY_CLASS, mainClass.getName());
        context.startActivity(intent);
    }

    public static void go(Context context)
    {
        Intent intent = new Intent(context, FingerLoginActivity.class);
        context.startActivity(intent);
    }

    public static void openFinger(final Activity activity, final int requestCode)
    {
        Intent intent = new Intent(activity, FingerLoginActivity.class);
        intent.putExtra(REQUEST_CODE, requestCode);
        // The same requestCode is both the activity result code and the REQUEST_CODE extra, so
        // actionCode equals what the caller passed.
        activity.startActivityForResult(intent, requestCode);
    }

    public class FingerCallBack extends FingerprintManagerCompat.AuthenticationCallback
    {
        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result)
        {
            if (actionCode != Constant.RequestCodeFinger)
            {
                try
                {
                    // With no target name, a match only sets the result and closes.
                    if (!TextUtils.isEmpty(mainClassName))
                    {
                        Class mainClass = Class.forName(mainClassName);
                        Intent intent = new Intent(FingerLoginActivity.this, mainClass);
                        startActivity(intent);
                    }
                }
                catch (ClassNotFoundException e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    // In finally so the result is set and the screen closes even when the class
                    // name cannot be resolved.
                    setResult(RESULT_OK);
                    finish();
                }
            }
            else
            {
                setResult(RESULT_OK);
                finish();
            }

        }

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString)
        {
            // Any system-reported error ends the screen with ErrorCode after toasting the system's
            // message.
            ToastUtil.toastShort(getContext(), errString.toString());
            setResult(ErrorCode);
            finish();
        }

        @Override
        public void onAuthenticationFailed()
        {
            // Example: starting at 5, failures leave 4, 3, 2, 1 shown in messageTv, and the fifth
            // failure reaches 0 and finishes with ErrorCode.
            errorTimes = errorTimes - 1;
            if (errorTimes <= 0)
            {
                setResult(ErrorCode);
                finish();
            }
            else
            {
                messageTv.setText(getString(R.string.finger_error, errorTimes + ""));
            }
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString)
        {
            // Concatenating with "" turns the CharSequence into a String for the toast.
            ToastUtil.toastShort(getContext(), helpString + "");
        }
    }


}
