/*
 * Login screen whose views are declared with ButterKnife bindings. initView prefills the last
 * account's id and avatar. The login button and the keyboard's go or Enter key run the same checks
 * before LoginPresenter signs in. The presenter answers through onLoginCallback, which hides the
 * loading shown at submit and, on success, stores the logged-in flag and moves to the main screen.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.app.R;
import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.ui.app.AppUtil;
import com.quaralia.core.ui.app.IBaseView;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.workplatform.db.WplDbOpenHelper;
import com.quaralia.workplatform.presenter.LoginPresenter;
import com.quaralia.workplatform.util.CommonInfo;
import com.quaralia.workplatform.viewimpl.ILoginView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LoginActivity extends FrmBaseActivity implements IBaseView, ILoginView
{

    @BindView(R.id.et_loginid)
    EditText etLoginid;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    LoginPresenter presenter;
    @BindView(R.id.iv_head)
    RoundedImageView ivHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageControl.getNbBar().hideNbBack();
        setTitle(getString(R.string.login_title));
        setLayout(R.layout.login_activity);
        // Created before initView, whose key listener leads to presenter.login.
        presenter = new LoginPresenter(pageControl, this);
        initView();
    }

    @Override
    public void initView() {

        // 登陆密码输入框类型调整
        etPwd.setInputType(0x00000081);
        // 登陆页面清除model层缓存的信息
        WplDbOpenHelper.cleanInstance();

        String loginId = "";
        // With no saved account the id stays empty and focus goes to the id field. With one, the
        // id is filled in, focus moves to the password field and the account's avatar is loaded.
        if (CommonInfo.getInstance().getAccount() != null) {
            loginId = CommonInfo.getInstance().getAccount().loginid;
        }
        if (TextUtils.isEmpty(loginId)) {
            etLoginid.requestFocus();
        } else {
            etLoginid.setText(loginId);
            etPwd.requestFocus();
            ImageLoader.getInstance().displayImage(CommonInfo.getInstance().getMyHeadUrl(), ivHead, AppUtil
                    .getImageLoaderOptions(0, R.mipmap.img_head_default_bg, true, true));
        }

        etPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The avatar depends on whether the typed id still matches the saved account. For
                // example, editing the id to another user falls back to the default head image.
                if (hasFocus) {
                    if (CommonInfo.getInstance().getAccount() != null
                            && TextUtils.equals(etLoginid.getText().toString(), CommonInfo.getInstance().getAccount()
                            .loginid)) {
                        ImageLoader.getInstance().displayImage(CommonInfo.getInstance().getMyHeadUrl(), ivHead);
                    } else {
                        ivHead.setImageResource(R.mipmap.img_head_default_bg);
                    }
                }
            }
        });
        etPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the IME go action or an Enter key-down submits the form, and checking
                // ACTION_DOWN keeps one Enter press from submitting on both press and release. The
                // method returns true in every case, so the event is always consumed.
                if (actionId == EditorInfo.IME_ACTION_GO ||
                        (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() &&
                                event.getAction() == KeyEvent.ACTION_DOWN)) {
                    onClickLogin();
                }
                return true;
            }
        });
    }

    @OnClick(R.id.btn_login)
    public void onClickLogin() {
        // The id is trimmed and lower-cased, so " Alice " becomes "alice", while the password is
        // only trimmed and keeps its case. An empty id is reported before an empty password, and
        // loading is shown only when both are present.
        String loginid = etLoginid.getText().toString().trim().toLowerCase();
        String password = etPwd.getText().toString().trim();
        if (TextUtils.isEmpty(loginid)) {
            toast(getString(R.string.login_id_empty));
        } else if (TextUtils.isEmpty(password)) {
            toast(getString(R.string.login_pwd_empty));
        } else {
            showLoading();
            presenter.login(loginid, password);
        }
    }

    @OnClick(R.id.iv_show_pwd)
    public void onClickShowPwd(ImageView v) {
        // Toggles between a visible and a hidden password. The first tap always reveals it,
        // because the starting type set in initView differs from the visible-password type.
        if (etPwd.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);// 设置为可见的密码
            v.setImageResource(R.mipmap.img_open_eyes_btn);
        } else {
            etPwd.setInputType(0x00000081);
            v.setImageResource(R.mipmap.img_close_eyes_btn);
        }
        Editable etable = etPwd.getText();
        // Puts the cursor back at the end of the text after the input type changes.
        Selection.setSelection(etable, etable.length());
    }

    @Override
    public void onLoginCallback(boolean success, String error) {
        hideLoading();
        if (success) {
            // Hides the keyboard from whichever of the two fields holds focus.
            DeviceUtil.hideInputKeyboard(etLoginid.hasFocus() ? etLoginid : etPwd);
            // The "key_isLogin" setting is set to "1" before the main screen opens.
            FrmDbUtil.setConfigValue("key_isLogin", "1");
            MainActivity.go(this);
            finish();
        } else {
            // An empty error text falls back to the generic login failure message.
            if (TextUtils.isEmpty(error)) {
                toast(getString(R.string.login_fail));
            } else {
                toast(error);
            }
        }
    }

    /**
     * 清空所有输入
     */
    private void onClearInput() {
        etLoginid.setText("");
        etPwd.setText("");
        etLoginid.requestFocus();
    }

    /**
     * 跳转页面
     */
    public static void go(Context context) {
        // Plain launch with no extras.
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

}
