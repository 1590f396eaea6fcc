/*
 * Binds a LoginActivity's views and click handlers from a source view, and releases them in
 * unbind. The constructor writes three view fields into the target and attaches debounced click
 * listeners to the login button and the show-password icon. It keeps those two views so unbind can
 * detach the listeners, and unbind may run only once.
 */
package com.quaralia.app.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.quaralia.app.R;

/**
 * Each view must exist with the given type, or findRequiredViewAsType throws.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Kept only so that unbind can remove the listener, since the target has no field for this view.
   */
  private View viewBtnLogin;

  private View viewIvShowPwd;

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.etLoginid = Utils.findRequiredViewAsType(source, R.id.et_loginid, "field 'etLoginid'", EditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", RoundedImageView.class);
    // findRequiredView throws if btn_login is missing; the description string names the handler in
    // that error.
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onClickLogin'");
    viewBtnLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_show_pwd, "method 'onClickShowPwd'");
    viewIvShowPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to ImageView so it fits onClickShowPwd's parameter.
        target.onClickShowPwd(Utils.castParam(p0, "doClick", 0, "onClickShowPwd", 0, ImageView.class));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // unbind may run only once. A second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated call hits the check above.
    this.target = null;

    target.etLoginid = null;
    target.etPwd = null;
    target.ivHead = null;

    // Detaching the listeners drops the anonymous classes' references to target, so the views no
    // longer reach the activity.
    viewBtnLogin.setOnClickListener(null);
    viewBtnLogin = null;
    viewIvShowPwd.setOnClickListener(null);
    viewIvShowPwd = null;
  }
}
