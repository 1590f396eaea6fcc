/*
 * Screen where the user changes their password. Cancel on the left of the bar closes it, and save
 * on the right validates the three fields and sends the change. Validation stops at the first
 * problem and shows a prompt, focusing the field where relevant. Only when all checks pass are the
 * old and new passwords passed through MD5Util.authPassword and sent, with a loading indicator
 * shown until the reply.
 */
package com.quaralia.workplatform.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.core.R;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.ui.app.IBaseView;
import com.quaralia.core.util.security.MD5Util;
import com.quaralia.workplatform.api.FrameApiCall;
import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 修改密码页面
 */
public class ChangePwdActivity extends FrmBaseActivity implements IBaseView
{

    private EditText etOldPwd, etNewPwd, etConfirmNewPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_changedpwd_activity);
        setTitle(getString(R.string.pwd_change_title));
        initView();
    }

    @Override
    public void initView()
    {
        // The back arrow is replaced by a text cancel button, and only the first right-hand text
        // button is shown, as save.
        pageControl.getNbBar().hideNbBack();
        getNbViewHolder().nbLeftTv1.setText(getString(R.string.cancel));
        getNbViewHolder().nbLeftTv1.setVisibility(View.VISIBLE);
        getNbViewHolder().nbRightTvs[0].setText(getString(R.string.save));
        getNbViewHolder().nbRightTvs[0].setVisibility(View.VISIBLE);
        etOldPwd = (EditText) findViewById(R.id.et_oldpwd);
        etNewPwd = (EditText) findViewById(R.id.et_newpwd);
        etConfirmNewPwd = (EditText) findViewById(R.id.et_confirmnewpwd);
    }

    @Override
    public void onNbLeft(View view)
    {
        super.onNbLeft(view);
        finish();
    }

    @Override
    public void onNbRight(View view, int order)
    {
        // The order argument is not checked, so any right-hand button press runs the save path.
        super.onNbRight(view, order);

        // Inputs are trimmed, so spaces around a password are dropped and an all-space entry
        // counts as empty.
        String oldPwd = etOldPwd.getText().toString().trim();
        String newPwd = etNewPwd.getText().toString().trim();
        String confirmNewPwd = etConfirmNewPwd.getText().toString().trim();
        if (TextUtils.isEmpty(oldPwd))
        {
            toast(getString(R.string.pwd_input_old));
            etOldPwd.requestFocus();
            // Puts the cursor after the text already in the focused field.
            etOldPwd.setSelection(etOldPwd.getText().length());
        }
        else if (TextUtils.isEmpty(newPwd))
        {
            toast(getString(R.string.pwd_input_new));
            etNewPwd.requestFocus();
            etNewPwd.setSelection(etNewPwd.getText().length());
        }
        else if (TextUtils.isEmpty(confirmNewPwd))
        {
            // An empty confirmation reuses the new-password prompt.
            toast(getString(R.string.pwd_input_new));
            etConfirmNewPwd.requestFocus();
            etConfirmNewPwd.setSelection(etConfirmNewPwd.getText().length());
        }
        else if (!TextUtils.equals(newPwd, confirmNewPwd))
        {
            // E.g. new "abc123" with confirmation "abc124" stops here, and nothing is sent.
            toast(getString(R.string.pwd_notsame_error));
        }
        else if (TextUtils.equals(newPwd, oldPwd))
        {
            // Reusing the old password as the new one is rejected before any request is made.
            toast(getString(R.string.pwd_same_error));
        }
        else
        {
            showLoading();
            // Both passwords go through the same MD5Util.authPassword transform before the request
            // is built.
            Call<ResponseBody> call = FrameApiCall.editPersonalPwd(MD5Util.authPassword(oldPwd), MD5Util.authPassword(newPwd));
            new SimpleRequest(pageControl, call, new SimpleCallBack<JsonObject>()
            {
                @Override
                public void onResponse(JsonObject obj)
                {
                    hideLoading();
                    toast(getString(R.string.user_change_success));
                    // On success the page closes itself.
                    finish();
                }

                @Override
                public void onFailure(int code, @Nullable String errorText, @Nullable JsonObject data)
                {
                    hideLoading();
                    // The server's error text is shown when present; otherwise a generic failure
                    // message is shown.
                    pageControl.toast(TextUtils.isEmpty(errorText)?getString(R.string.pwd_change_fail):errorText);
                }
            }).call();
        }
    }

    public static void go(Context context)
    {
        context.startActivity(new Intent(context, ChangePwdActivity.class));
    }

}
