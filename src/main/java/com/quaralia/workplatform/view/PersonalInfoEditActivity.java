package com.quaralia.workplatform.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.core.R;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.ui.app.IBaseView;
import com.quaralia.core.util.common.RegularUtil;
import com.quaralia.workplatform.api.FrameApiCall;
import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Edits one personal-info field, named by the "key" extra and starting from the "text" extra, then
 * sends the trimmed value to the server through FrameApiCall.editPersonalInfo. The key decides
 * both the keyboard type and the format check run before saving. The activity closes only after
 * the server accepts the value; on failure it stays open with the user's input.
 */
public class PersonalInfoEditActivity extends FrmBaseActivity implements IBaseView {
    private ImageView ivClear;
    private EditText et;
    private String key;
    private String text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_edit_activity);
        initView();
    }

    @Override
    public void initView() {
        pageControl.getNbBar().hideNbBack();
        getNbViewHolder().nbLeftTv1.setText(getString(R.string.cancel));
        getNbViewHolder().nbLeftTv1.setVisibility(View.VISIBLE);
        getNbViewHolder().nbRightTvs[0].setText(getString(R.string.save));
        getNbViewHolder().nbRightTvs[0].setVisibility(View.VISIBLE);

        // Both extras are required: a null key fails at the contains checks below, and a null text
        // fails at setSelection.
        key = getIntent().getStringExtra("key");
        text = getIntent().getStringExtra("text");

        ivClear = (ImageView) findViewById(R.id.iv_clear);
        // The listener reads et only when tapped, and by then et has been assigned further down.
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et.setText("");
            }
        });

        et = (EditText) findViewById(R.id.et);
        // The key is matched by substring, so any key containing "mobile" or "phone" gets a phone
        // keypad.
        if (key.contains("mobile") || key.contains("phone")) {
            et.setInputType(InputType.TYPE_CLASS_PHONE);
        } else if (key.contains("mail")) {
            et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while the field holds at least one character.
                if (s.length() < 1) {
                    ivClear.setVisibility(View.GONE);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The text is set after the watcher is attached, so the clear button's first visibility
        // already matches the starting text.
        et.setText(text);
        // Puts the cursor after the last character so the user can add to the text straight away.
        et.setSelection(text.length());
    }

    @Override
    public void onNbLeft(View view) {
        super.onNbLeft(view);
        finish();
    }

    @Override
    public void onNbRight(View view, int which) {
        super.onNbRight(view, which);
        final String value = et.getText().toString().trim();

        // This exact key is tested first because it also contains "phone" and would otherwise fall
        // into the mobile-number check.
        if (TextUtils.equals("telephoneoffice", key)) {
            //办公电话忽略
        } else if (key.contains("mobile") || key.contains("phone")) {
            // "shortmobile" contains "mobile", so it reaches this branch but skips the
            // mobile-number format check.
            if (!TextUtils.equals("shortmobile", key)) {
                if (!RegularUtil.isMobileNum(value)) {
                    toast(getString(R.string.toast_mobile_format_error));
                    return;
                }
            }
        } else if (key.contains("mail")) {
            if (!RegularUtil.isEmail(value)) {
                toast(getString(R.string.toast_email_format_error));
                return;
            }
        }

        // Keys that match none of the patterns are sent without any format check.
        Call<ResponseBody> call = FrameApiCall.editPersonalInfo(key, value);
        new SimpleRequest(pageControl, call, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject obj) {
                toast(getString(R.string.toast_save_success));
                // The activity is closed through pageControl because this callback is an anonymous
                // inner class.
                pageControl.getActivity().finish();
            }

            @Override
            public void onFailure(int code, @Nullable String errorText, @Nullable JsonObject data) {
                // A server-supplied error message is shown when one exists; otherwise the generic
                // save-failed text is shown.
                toast(TextUtils.isEmpty(errorText) ? getString(R.string.toast_save_fail) : errorText);
            }
        }).call();
    }


    /**
     * Any page can open the editor this way, since it needs only a Context; the title is passed
     * under the "pageTitle" extra.
     */
    public static void go(Context context, String title, String text, String key) {
        Intent intent = new Intent(context, PersonalInfoEditActivity.class);
        intent.putExtra("pageTitle", title);
        intent.putExtra("text", text);
        intent.putExtra("key", key);
        context.startActivity(intent);
    }
}
