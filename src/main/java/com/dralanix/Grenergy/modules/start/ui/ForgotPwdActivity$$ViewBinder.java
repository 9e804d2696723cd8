/*
 * Connects a ForgotPwdActivity to its layout: bind finds each required view by id in source, casts
 * it into the matching target field, and attaches debounced click listeners that forward to
 * getCode and Forgot; unbind later clears the fields.
 */
package com.dralanix.Grenergy.modules.start.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dralanix.Grenergy.R;

public class ForgotPwdActivity$$ViewBinder<T extends ForgotPwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.forgot_title, "field 'mTitleRL'");
    target.mTitleRL = finder.castView(view, R.id.forgot_title, "field 'mTitleRL'");
    view = finder.findRequiredView(source, R.id.forgot_phone_ed, "field 'mPhoneEd'");
    target.mPhoneEd = finder.castView(view, R.id.forgot_phone_ed, "field 'mPhoneEd'");
    view = finder.findRequiredView(source, R.id.forgot_pwd_ed, "field 'mPwdEd'");
    target.mPwdEd = finder.castView(view, R.id.forgot_pwd_ed, "field 'mPwdEd'");
    view = finder.findRequiredView(source, R.id.forgot_code_ed, "field 'mCodeEd'");
    target.mCodeEd = finder.castView(view, R.id.forgot_code_ed, "field 'mCodeEd'");
    // The code button is both stored in mCodeBtn and given a listener, so one lookup serves both
    // uses.
    view = finder.findRequiredView(source, R.id.forgot_code_btn, "field 'mCodeBtn' and method 'getCode'");
    target.mCodeBtn = finder.castView(view, R.id.forgot_code_btn, "field 'mCodeBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.getCode();
      }
    });
    // The complete button has no field, so it only gets a listener and unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.forgot_complete_btn, "method 'Forgot'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.Forgot();
      }
    });
  }

  /**
   * Only the fields are nulled; the listeners attached in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.mTitleRL = null;
    target.mPhoneEd = null;
    target.mPwdEd = null;
    target.mCodeEd = null;
    target.mCodeBtn = null;
  }
}
