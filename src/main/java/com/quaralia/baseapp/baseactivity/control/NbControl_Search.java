/*
 * Builds a navigation bar from frm_nb_style2 with a back icon, one left text, one right icon and
 * one right text. It also holds a keyword field, a voice/clear icon and an optional condition
 * selector. Every click first goes through super.onClick, and only then is the icon's tag checked.
 * Enter sends the trimmed keyword to clickListener.onNbSearch. The icon switches between voice and
 * clear as text appears or empties. Speech results come back to this class, which passes them to
 * voiceListener when one is set and otherwise writes them into the field.
 */
package com.quaralia.baseapp.baseactivity.control;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quaralia.baseapp.pluginapi.SpeechPluginApi;
import com.quaralia.core.R;
import com.quaralia.core.ui.app.INbControl;
import com.quaralia.core.ui.widget.DrawableText;
import com.quaralia.core.ui.widget.NbImageView;
import com.quaralia.core.ui.widget.NbTextView;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.workplatform.presenterimpl.OnResponseListener;

/**
 * 搜索框
 */
public class NbControl_Search extends NbControl implements View.OnKeyListener, OnResponseListener {
    public static final int STYLE = 2;
    /**
     * Tag values put on the search icon, here and in FrmSearchBar, to choose between voice input
     * and clearing the text on click.
     */
    public static final int TAG_VOICE = 0;
    public static final int TAG_CLEAR = 1;


    public EditText etKeyWord;
    public ImageView ivVoice;
    private boolean speechEnable;
    public DrawableText tvCondition;
    public View conditionParent;
    private Object speechPresenter;
    /**
     * When set, it gets speech results instead of the default handling in onResponse, which fills
     * the field.
     */
    private OnResponseListener voiceListener;

    /**
     * resetVoice uses ivVoice, so the view must already be inflated when this line runs.
     */
    public NbControl_Search(Context context, INbControl.INbOnClick clickListener) {
        super(context, clickListener);
        speechEnable = SpeechPluginApi.pluginEnable();
        resetVoice();
    }


    @Override
    public void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.frm_nb_style2, null);
        holder = new INbControl.ViewHolder();
        //nb
        holder.nbRoot = rootView.findViewById(R.id.nbRoot);
        holder.line = (LinearLayout) rootView.findViewById(R.id.line);

        //search
        ivVoice = (ImageView) rootView.findViewById(R.id.iv_voice);
        ivVoice.setTag(TAG_VOICE);//默认点击语音识别
        ivVoice.setOnClickListener(this);
        etKeyWord = (EditText) rootView.findViewById(R.id.etKeyWord);
        tvCondition = (DrawableText) rootView.findViewById(R.id.tv_condition);
        conditionParent = rootView.findViewById(R.id.ll_condition);

        holder.nbBack = (NbImageView) rootView.findViewById(R.id.nbLeftIv1);
        holder.nbBack.setOnClickListener(this);
        holder.nbLeftTv1 = (DrawableText) rootView.findViewById(R.id.nbLeftTv1);
        holder.nbLeftTv1.setOnClickListener(this);
        // This layout has only one right icon slot and one right text slot, so both arrays have
        // length one.
        holder.nbRightIvs = new NbImageView[1];
        holder.nbRightIvs[0] = (NbImageView) rootView.findViewById(R.id.nbRightIv1);
        holder.nbRightIvs[0].setOnClickListener(this);
        holder.nbRightTvs = new NbTextView[1];
        holder.nbRightTvs[0] = (NbTextView) rootView.findViewById(R.id.nbRightTv1);
        holder.nbRightTvs[0].setOnClickListener(this);

        etKeyWord.setOnKeyListener(this);
        etKeyWord.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                onSearchTextChanged(s, start, before, count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Unlike FrmSearchBar, Enter is consumed here by returning true. clickListener is called
        // without a null check, so it must be set.
        boolean handled = false;
        //事件类型，按下事件ACTION_DOWN = 0,放开事件ACTION_UP = 1;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                DeviceUtil.hideInputKeyboard(etKeyWord);
                clickListener.onNbSearch(etKeyWord.getText().toString().trim());
                handled = true;
            }
        }

        return handled;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == ivVoice) {
            // Clearing here only empties the field and reopens the keyboard. No search or clear
            // callback reaches clickListener from this path.
            if ((int) v.getTag() == TAG_CLEAR) {
                etKeyWord.setText("");
                showKeyboard();
            } else if ((int) v.getTag() == TAG_VOICE) {
                SpeechPluginApi.startSpeech(speechPresenter);
            }
        }
    }

    public void setVoiceListener(OnResponseListener voiceListener) {
        this.voiceListener = voiceListener;
    }

    /**
     * Non-empty text always makes the icon visible in clear mode, even when speech is disabled.
     * When the field is emptied again, resetVoice hides the icon if the plugin is off.
     */
    public void onSearchTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 0) {
            ivVoice.setImageResource(R.mipmap.img_voice_search_btn);
            ivVoice.setTag(TAG_VOICE);
            resetVoice();
        } else {
            ivVoice.setImageResource(R.mipmap.img_empty_search_btn);
            ivVoice.setTag(TAG_CLEAR);
            ivVoice.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 显示筛选条件按钮
     *
     * @param defaultCondition 筛选条件的默认值
     */
    public void showConditionBtn(String defaultCondition) {
        // Also removes all four compound drawables from the keyword field.
        conditionParent.setVisibility(View.VISIBLE);
        etKeyWord.setCompoundDrawables(null, null, null, null);
        tvCondition.setText(defaultCondition);
    }

    private void resetVoice() {
        if (speechEnable) {
            ivVoice.setVisibility(View.VISIBLE);
            if (speechPresenter == null) {
                // This instance is the presenter's OnResponseListener, so speech results arrive in
                // onResponse below.
                speechPresenter = SpeechPluginApi.getPresenter(context, this);
            }
        } else {
            ivVoice.setVisibility(View.GONE);
        }
    }

    private void showKeyboard() {
        if (etKeyWord != null) {
            etKeyWord.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DeviceUtil.showInputKeyboard(etKeyWord);
                }
            }, 200);

        }
    }

    @Override
    public String getCondition() {
        String value = "";
        if (tvCondition != null) {
            value = tvCondition.getText().toString();
        }
        return value;
    }

    @Override
    public void onResponse(Object object) {
        // Without a voiceListener, the result is cast to String and replaces the text, which runs
        // onSearchTextChanged. The cursor then moves to the end, and the keyboard is shown again
        // after 200 ms.
        if (voiceListener != null) {
            voiceListener.onResponse(object);
        } else {
            final String result = (String) object;
            etKeyWord.setText(result);
            etKeyWord.setSelection(result.length());
            showKeyboard();
        }
    }
}
