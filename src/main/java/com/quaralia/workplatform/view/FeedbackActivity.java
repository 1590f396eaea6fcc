/*
 * Lets the user type feedback and submit it from the navbar. The left text button cancels and
 * closes; the first right text button sends the trimmed text through AppManageApiCall.feedback. A
 * loading indicator covers the request. Success thanks the user and closes the screen, while
 * failure shows the error text and keeps what was typed.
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
import com.quaralia.workplatform.api.AppManageApiCall;
import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 意见反馈
 *
 */
public class FeedbackActivity extends FrmBaseActivity implements IBaseView {

    private EditText etContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_feedback_activity);
        setTitle(getString(R.string.feedback_title));
        initView();
    }

    @Override
    public void initView() {
        // The back arrow is hidden and replaced by a visible cancel text, and nbRightTvs[0]
        // becomes the submit button, which onNbRight handles.
        pageControl.getNbBar().hideNbBack();
        getNbViewHolder().nbLeftTv1.setText(getString(R.string.cancel));
        getNbViewHolder().nbLeftTv1.setVisibility(View.VISIBLE);
        getNbViewHolder().nbRightTvs[0].setText(getString(R.string.submit));
        getNbViewHolder().nbRightTvs[0].setVisibility(View.VISIBLE);

        etContent = (EditText) findViewById(R.id.et_content);
    }

    @Override
    public void onNbLeft(View view) {
        super.onNbLeft(view);
        finish();
    }

    @Override
    public void onNbRight(View view, int which) {
        super.onNbRight(view, which);
        String content = etContent.getText().toString().trim();
        // Text made only of spaces trims to empty and is rejected before any request is made.
        if (TextUtils.isEmpty(content)) {
            toast(getString(R.string.feedback_is_empty));
            return;
        }

        // Each of the two callbacks below hides the indicator again.
        showLoading();
        Call<ResponseBody> call = AppManageApiCall.feedback(content);
        new SimpleRequest(pageControl, call, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject obj) {
                hideLoading();
                toast(getString(R.string.feedback_thanks));
                finish();
            }

            @Override
            public void onFailure(int code, @Nullable String errorText, @Nullable JsonObject data) {
                hideLoading();
                // errorText may be null or empty, in which case the generic submit-error string is
                // shown instead.
                pageControl.toast(TextUtils.isEmpty(errorText) ? getString(R.string.toast_submit_error) : errorText);
            }
        }).call();
    }

    public static void go(Context context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }
}
