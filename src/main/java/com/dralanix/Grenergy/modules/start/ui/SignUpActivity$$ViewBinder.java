/*
 * Connects the sign-up screen's layout views to fields of a SignUpActivity, wires its clickable
 * views to the activity's handlers, and clears those fields again on unbind. bind looks up each
 * view by id in source through the Finder and casts it into the matching field. It then attaches
 * debouncing click listeners that call getCode, SignUp or toAgreement. unbind sets the six view
 * fields to null so the activity stops holding them.
 */
package com.dralanix.Grenergy.modules.start.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dralanix.Grenergy.R;

public class SignUpActivity$$ViewBinder<T extends SignUpActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView reports the quoted description when the id is absent from source, so every
    // id looked up here must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.sign_up_title, "field 'mTitleRL'");
    target.mTitleRL = finder.castView(view, R.id.sign_up_title, "field 'mTitleRL'");
    view = finder.findRequiredView(source, R.id.sign_up_phone_ed, "field 'mPhoneEd'");
    target.mPhoneEd = finder.castView(view, R.id.sign_up_phone_ed, "field 'mPhoneEd'");
    view = finder.findRequiredView(source, R.id.sign_up_pwd_ed, "field 'mPwdEd'");
    target.mPwdEd = finder.castView(view, R.id.sign_up_pwd_ed, "field 'mPwdEd'");
    view = finder.findRequiredView(source, R.id.sign_up_address_ed, "field 'mAddressEd'");
    target.mAddressEd = finder.castView(view, R.id.sign_up_address_ed, "field 'mAddressEd'");
    view = finder.findRequiredView(source, R.id.sign_up_code_ed, "field 'mCodeEd'");
    target.mCodeEd = finder.castView(view, R.id.sign_up_code_ed, "field 'mCodeEd'");
    // The code button is both stored in a field and made clickable, so one lookup serves the field
    // and the listener.
    view = finder.findRequiredView(source, R.id.sign_up_code_btn, "field 'mCodeBtn' and method 'getCode'");
    target.mCodeBtn = finder.castView(view, R.id.sign_up_code_btn, "field 'mCodeBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getCode();
      }
    });
    view = finder.findRequiredView(source, R.id.sign_up_complete_btn, "method 'SignUp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.SignUp();
      }
    });
    // Both agreement views route to the same handler, toAgreement, through separate listeners.
    view = finder.findRequiredView(source, R.id.sign_up_agreement_2, "method 'toAgreement'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toAgreement();
      }
    });
    view = finder.findRequiredView(source, R.id.sign_up_agreement_4, "method 'toAgreement'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toAgreement();
      }
    });
  }

  /**
   * Only the fields are cleared here; the listeners set in bind stay attached to the views.
   */
  @Override
  public void unbind(T target) {
    target.mTitleRL = null;
    target.mPhoneEd = null;
    target.mPwdEd = null;
    target.mAddressEd = null;
    target.mCodeEd = null;
    target.mCodeBtn = null;
  }
}
