/*
 * Connects a LoginActivity to its layout: bind fills the target's view fields by id and adds
 * debounced click listeners that forward to ForgotPwd and Login; unbind clears the fields.
 */
package com.dralanix.Grenergy.modules.start.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dralanix.Grenergy.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_title, "field 'mTitleRL'");
    target.mTitleRL = finder.castView(view, R.id.login_title, "field 'mTitleRL'");
    // The forgot-password text view is both kept in mToForgotTv, which LoginActivity underlines,
    // and made clickable.
    view = finder.findRequiredView(source, R.id.login_to_forgot_tv, "field 'mToForgotTv' and method 'ForgotPwd'");
    target.mToForgotTv = finder.castView(view, R.id.login_to_forgot_tv, "field 'mToForgotTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.ForgotPwd();
      }
    });
    view = finder.findRequiredView(source, R.id.login_phone_edit, "field 'mPhoneEd'");
    target.mPhoneEd = finder.castView(view, R.id.login_phone_edit, "field 'mPhoneEd'");
    view = finder.findRequiredView(source, R.id.login_pwd_edit, "field 'mPwdEd'");
    target.mPwdEd = finder.castView(view, R.id.login_pwd_edit, "field 'mPwdEd'");
    // The login button gets only a listener, so it has no field to clear in unbind.
    view = finder.findRequiredView(source, R.id.login_to_main_btn, "method 'Login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.Login();
      }
    });
  }

  /**
   * The listeners attached in bind are left on the views.
   */
  @Override public void unbind(T target) {
    target.mTitleRL = null;
    target.mToForgotTv = null;
    target.mPhoneEd = null;
    target.mPwdEd = null;
  }
}
