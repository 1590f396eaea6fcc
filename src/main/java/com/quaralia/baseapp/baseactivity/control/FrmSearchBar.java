/*
 * Wires a search box that already sits inside a page layout: the keyword field, one icon with two
 * uses, and an optional listener. The icon's Integer tag decides its role. TAG_VOICE starts speech
 * input through the speech plugin, and TAG_CLEAR empties the field; text changes swap the tag and
 * image between the two. Pressing Enter hides the keyboard and passes the trimmed keyword to the
 * listener. Recognized speech is written into the field, which fires the text watcher again.
 */
package com.quaralia.baseapp.baseactivity.control;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quaralia.baseapp.pluginapi.SpeechPluginApi;
import com.quaralia.core.R;
import com.quaralia.core.ui.app.INbControl;
import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.workplatform.presenterimpl.OnResponseListener;

/**
 * 搜索框控件
 */


public class FrmSearchBar implements View.OnClickListener, View.OnKeyListener {
    public RelativeLayout rlSearch;
    public EditText etKeyWord;
    public ImageView ivClear;
    private boolean speechEnable;
    /**
     * Presenter object from SpeechPluginApi, created once in resetVoice and passed back to
     * startSpeech. It stays null while the plugin is disabled.
     */
    private Object speechPresenter;
    private Context context;
    /**
     * May be null; every callback to it is null-checked first.
     */
    public INbControl.INbOnClick listener;


    /**
     * 传递IPageControl，使用IPageControl的Nav点击事件监听接收搜索回调
     */
    public FrmSearchBar(IPageControl pageControl) {
        this(pageControl.getContext(), pageControl.getRootView(), pageControl.getNbOnClick());
    }

    /**
     * 同上，但使用自定义INbOnClick接收搜索回调
     */
    public FrmSearchBar(IPageControl pageControl, INbControl.INbOnClick listener) {
        this(pageControl.getContext(), pageControl.getRootView(), listener);
    }

    /**
     * rootView must contain etKeyWord and ivClear, because both are used at once. rl_search is
     * only needed by hideSearch and showSearch.
     */
    public FrmSearchBar(Context context, View rootView, INbControl.INbOnClick listener) {
        this.context = context;
        this.listener = listener;

        rlSearch = (RelativeLayout) rootView.findViewById(R.id.rl_search);
        etKeyWord = (EditText) rootView.findViewById(R.id.etKeyWord);
        etKeyWord.clearFocus();
        etKeyWord.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onSearchTextChanged(s, start, before, count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ivClear = (ImageView) rootView.findViewById(R.id.ivClear);
        // Starts in voice mode to match an empty field. resetVoice then shows or hides the icon
        // depending on speechEnable.
        ivClear.setTag(NbControl_Search.TAG_VOICE);
        ivClear.setOnClickListener(this);
        etKeyWord.setOnKeyListener(this);
        speechEnable = SpeechPluginApi.pluginEnable();
        resetVoice();
    }


    @Override
    public void onClick(View v) {
        if (v == ivClear) {
            // clearKeyWord first runs onSearchTextChanged, which already calls onNbSearchClear.
            // The listener therefore gets onNbSearchClear, then onNbSearch(""), then
            // onNbSearchClear, in that order.
            if ((int) v.getTag() == NbControl_Search.TAG_CLEAR) {
                clearKeyWord();
                if (listener != null) {
                    listener.onNbSearch("");
                    listener.onNbSearchClear();
                }
            } else if ((int) v.getTag() == NbControl_Search.TAG_VOICE) {
                SpeechPluginApi.startSpeech(speechPresenter);
            }
        }
    }

    public void hideSearch() {
        rlSearch.setVisibility(View.GONE);
    }

    public void showSearch() {
        rlSearch.setVisibility(View.VISIBLE);
    }

    /**
     * 清空关键字
     */
    public void clearKeyWord() {
        etKeyWord.setText("");
    }

    /**
     * Turns the bar into a tap target: the field stops taking focus, and clicks on both it and the
     * icon go to onClick, which replaces this class's own icon handling.
     */
    public void setOnClick(View.OnClickListener onClick) {
        etKeyWord.setFocusable(false);
        etKeyWord.setOnClickListener(onClick);
        ivClear.setOnClickListener(onClick);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        //事件类型，按下事件ACTION_DOWN = 0,放开事件ACTION_UP = 1;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                DeviceUtil.hideInputKeyboard(etKeyWord);
                if (listener != null) {
                    listener.onNbSearch(etKeyWord.getText().toString().trim());
                }

            }
        }
        // Returning false lets the EditText still handle the key after the search has been sent.
        return false;
    }

    public void onSearchTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text puts the icon back in voice mode and tells the listener the search was
        // cleared. resetVoice then sets the icon's final visibility from speechEnable.
        if (s.length() == 0) {
            ivClear.setVisibility(View.INVISIBLE);
            ivClear.setImageResource(R.mipmap.img_voice_search_btn);
            ivClear.setTag(NbControl_Search.TAG_VOICE);
            resetVoice();
            if (listener != null) {
                listener.onNbSearchClear();
            }
        } else {
            ivClear.setVisibility(View.VISIBLE);
            ivClear.setImageResource(R.mipmap.img_empty_search_btn);
            ivClear.setTag(NbControl_Search.TAG_CLEAR);
            ivClear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the presenter only once. Its listener writes the recognized text into the field,
     * moves the cursor to the end and reopens the keyboard.
     */
    private void resetVoice() {
        if (speechEnable) {
            ivClear.setVisibility(View.VISIBLE);
            if (speechPresenter == null) {
                speechPresenter = SpeechPluginApi.getPresenter(context, new OnResponseListener() {
                    @Override
                    public void onResponse(Object object) {
                        final String result = (String) object;
                        etKeyWord.setText(result);
                        etKeyWord.setSelection(result.length());
                        showKeyboard();
                    }
                });
            }
        } else {
            ivClear.setVisibility(View.GONE);
        }
    }

    private void showKeyboard() {
        if (etKeyWord != null) {
            // Defers the keyboard request by 200 ms through the field's message queue instead of
            // making it at once.
            etKeyWord.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DeviceUtil.showInputKeyboard(etKeyWord);
                }
            }, 200);

        }
    }
}
