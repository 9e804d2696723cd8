/*
 * Binds ServiceActivity's title bar and three menu rows to its fields. Each row's click goes to
 * its own no-argument method, toManual, toFAQ or toStatement, through a debouncing listener.
 * unbind nulls the four fields and leaves the listeners on the views.
 */
package com.dralanix.Grenergy.modules.me.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dralanix.Grenergy.R;

public class ServiceActivity$$ViewBinder<T extends com.dralanix.Grenergy.modules.me.ui.ServiceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.service_title, "field 'mTitleRL'");
    target.mTitleRL = finder.castView(view, R.id.service_title, "field 'mTitleRL'");
    // The description names both the field and the method, and it appears in the error if the row
    // id is missing from the layout.
    view = finder.findRequiredView(source, R.id.service_manual_RL, "field 'mManualRL' and method 'toManual'");
    target.mManualRL = finder.castView(view, R.id.service_manual_RL, "field 'mManualRL'");
    // The clicked view is not forwarded, because the target methods take no argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toManual();
      }
    });
    view = finder.findRequiredView(source, R.id.service_faq_RL, "field 'mFAQRL' and method 'toFAQ'");
    target.mFAQRL = finder.castView(view, R.id.service_faq_RL, "field 'mFAQRL'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toFAQ();
      }
    });
    view = finder.findRequiredView(source, R.id.service_statement_RL, "field 'mStatementRL' and method 'toStatement'");
    target.mStatementRL = finder.castView(view, R.id.service_statement_RL, "field 'mStatementRL'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toStatement();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mTitleRL = null;
    target.mManualRL = null;
    target.mFAQRL = null;
    target.mStatementRL = null;
  }
}
